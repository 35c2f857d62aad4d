package app.telephony;

import comm.vlmbost.volumebooster.service.VolumeBoosterService;

/**
 * Reapplies VolumeBoosterService.currentBoost each time it is run.
 */
public class VolumeResetTask implements Runnable {

    @Override
    public void run() {
        VolumeBoosterService.applyVolume(VolumeBoosterService.currentBoost);
    }
}
