package comm.vlmbost.volumebooster.activity;

import comm.vlmbost.volumebooster.model.SongModel;

import d.d.a.g.b_2;

/**
 * Keeps a reference to the GlobalLayoutListener that registered it on the queue list.
 */
public class SongSwipeListener implements b_2<SongModel> {
    public final GlobalLayoutListener globalLayoutListener;
    public SongSwipeListener(GlobalLayoutListener globalLayoutListener) {this.globalLayoutListener = globalLayoutListener;}
}
