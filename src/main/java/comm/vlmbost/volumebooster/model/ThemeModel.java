/*
 * Holds one theme's values as public fields that only the constructor sets; nothing is computed
 * here. The two button arrays are kept as the references given, so a caller that changes an array
 * afterwards changes the theme.
 */
package comm.vlmbost.volumebooster.model;

/**
 * One look of the volume booster screen. The colours are ARGB values, themeIcon a drawable for the
 * booster's theme menu item, offset the degrees added to the controller's angle to turn the knob
 * image, and the two button arrays hold drawables in preset slot order: normal, max, mute, 125%,
 * 150%, 175%, 200%.
 */
public class ThemeModel {
    public int accentColor;
    public int themeIcon;
    public int progressColor;
    public int progressSecondaryColor;
    public boolean isContinous;
    public float offset;
    public int colorPrimaryDark;
    /**
     * This array and unselectedButtons are read slot by slot in the same order, so both need an
     * entry for every preset slot.
     */
    public int[] selectedButtons;
    public int[] unselectedButtons;

    public ThemeModel(int accentColor, int themeIcon, int progressColor, int progressSecondaryColor,
                      boolean isContinous, float offset, int colorPrimaryDark,
                      int[] selectedButtons, int[] unselectedButtons) {
        this.accentColor = accentColor;
        this.themeIcon = themeIcon;
        this.progressColor = progressColor;
        this.progressSecondaryColor = progressSecondaryColor;
        this.isContinous = isContinous;
        this.offset = offset;
        this.colorPrimaryDark = colorPrimaryDark;
        this.selectedButtons = selectedButtons;
        this.unselectedButtons = unselectedButtons;
    }
}
