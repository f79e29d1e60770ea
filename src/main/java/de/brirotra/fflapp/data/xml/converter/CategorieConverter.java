/*
 * Maps EinsatzKategorie values to and from fixed German text for the Simple XML converter API.
 * read compares the element text against six exact strings, and write sets the matching string and
 * then names the element "categorie". Each named category writes a string that read maps back to
 * the same category.
 */
package de.brirotra.fflapp.data.xml.converter;

import de.brirotra.fflapp.data.elements.einsatz.EinsatzKategorie;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * don't translate the Strings!!!! They have to be in German!!!
 */
public class CategorieConverter implements Converter<EinsatzKategorie>{

    @Override
    public EinsatzKategorie read(InputNode node) throws Exception {
        String value = node.getValue();
        // An empty element, as written for NOCATEGORIE, gives no value at all.
        if (value == null) {
            return EinsatzKategorie.NOCATEGORIE;
        }
        if (value.equals("Brandeinsatz")){
            return EinsatzKategorie.BRANDEINSATZ;
        }
        else if(value.equals("Brandmeldeanlage")){
            return EinsatzKategorie.BMA;
        }
        else if(value.equals("Gefahrstoffe")){
            return EinsatzKategorie.GEFAHRSTOFFE;
        }
        else if(value.equals("LNA")){
            return EinsatzKategorie.LNA;
        }
        else if(value.equals("Techn. Hilfeleistung")) {
            return EinsatzKategorie.TH;
        }
        else if(value.equals("Brandsicherheitswache")){
            return EinsatzKategorie.BSW;
        }
        // The comparisons are exact and case-sensitive, so any other text falls through to
        // NOCATEGORIE. For example, "brandeinsatz" in lower case gives NOCATEGORIE.
        return EinsatzKategorie.NOCATEGORIE;
    }

    @Override
    public void write(OutputNode node, EinsatzKategorie einsatzKategorie) {
        // A null category makes this switch throw NullPointerException.
        switch (einsatzKategorie) {
            case BRANDEINSATZ:
                node.setValue("Brandeinsatz");
                break;
            case BMA:
                node.setValue("Brandmeldeanlage");
                break;
            case GEFAHRSTOFFE:
                node.setValue("Gefahrstoffe");
                break;
            case LNA:
                node.setValue("LNA");
                break;
            case TH:
                node.setValue("Techn. Hilfeleistung");
                break;
            case BSW:
                node.setValue("Brandsicherheitswache");
                break;
            case NOCATEGORIE:
                node.setValue("");
                break;
        }
        // The name is set after the value, so the written element is always called "categorie".
        node.setName("categorie");

    }
}
