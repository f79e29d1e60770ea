package de.brirotra.fflapp.ui.tools;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.data.elements.einsatz.EinsatzKategorie;

/**
 * This class builds a simple model, which assigns each {@link de.brirotra.fflapp.data.elements.einsatz.EinsatzKategorie}
 * with a color definition. This is mostly used to color elements based of their {@code EinsatzKategorie}.
 * Therefore all elements can have the same color code.
 *
 */
public class EinsatzKategorieColor {

    /**
     * Returns the defined font color for a given {@link de.brirotra.fflapp.data.elements.einsatz.EinsatzKategorie}.
     * @param kategorie object which requires the defined color
     * @return color which is defined for this {@code kategorie}
     */
    public static int getFontColor(EinsatzKategorie kategorie) {
        // Returns a color resource id, not a color value, so callers must resolve it. A null
        // kategorie throws NullPointerException at the switch.
        switch (kategorie) {
            case BMA:
                return R.color.einsatzfont_einsatzkategorie_bma;
            case BRANDEINSATZ:
                return R.color.einsatzfont_einsatzkategorie_brandeinsatz;
            case GEFAHRSTOFFE:
                return R.color.einsatzfont_einsatzkategorie_gefahrstoffe;
            case LNA:
                return R.color.einsatzfont_einsatzkategorie_lna;
            case TH:
                return R.color.einsatzfont_einsatzkategorie_th;
            case BSW:
                return R.color.einsatzfont_einsatzkategorie_bsw;
            case NOCATEGORIE:
                return R.color.einsatzfont_einsatzkategorie_nocategorie;
            // Any category not listed above falls back to the general font color.
            default:
                return R.color.einsatzfont;
        }
    }

    /**
     * Returns the defined background color for a given {@link de.brirotra.fflapp.data.elements.einsatz.EinsatzKategorie}.
     * @param kategorie object which requires the defined color
     * @return background color which is defined for this {@code kategorie}
     */
    public static int getBackgroundColor(EinsatzKategorie kategorie) {
        // Same id-only result and null behavior as getFontColor. Keep both switches in step when a
        // category is added.
        switch (kategorie) {
            case BMA:
                return R.color.einsatzbackground_einsatzkategorie_bma;
            case BRANDEINSATZ:
                return R.color.einsatzbackground_einsatzkategorie_brandeinsatz;
            case GEFAHRSTOFFE:
                return R.color.einsatzbackground_einsatzkategorie_gefahrstoffe;
            case LNA:
                return R.color.einsatzbackground_einsatzkategorie_lna;
            case TH:
                return R.color.einsatzbackground_einsatzkategorie_th;
            case BSW:
                return R.color.einsatzbackground_einsatzkategorie_bsw;
            case NOCATEGORIE:
                return R.color.einsatzbackground_einsatzkategorie_nocategorie;
            // Any category not listed above falls back to the general background color.
            default:
                return R.color.einsatzbackground;
        }
    }

}
