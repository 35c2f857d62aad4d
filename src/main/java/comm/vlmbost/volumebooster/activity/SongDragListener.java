package comm.vlmbost.volumebooster.activity;

import comm.vlmbost.volumebooster.model.SongModel;

import d.d.a.g.a;

/**
 * Keeps a reference to the GlobalLayoutListener that registered it on the queue list.
 */
public class SongDragListener implements a<SongModel> {
    public final GlobalLayoutListener globalLayoutListener;
    public SongDragListener(GlobalLayoutListener globalLayoutListener) {this.globalLayoutListener = globalLayoutListener;}
}
