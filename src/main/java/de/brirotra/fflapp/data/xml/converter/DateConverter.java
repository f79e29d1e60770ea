package de.brirotra.fflapp.data.xml.converter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * converts a xml string in the format yyyy-MM-dd to a date object
 *
 * Class is used by the SimpleXml API
 */
public class DateConverter implements Converter<Date> {

    /**
     * SimpleDateFormat keeps state while parsing and formatting, so one converter must not be used
     * by several threads at once.
     */
    private SimpleDateFormat format;

    public DateConverter(){
        this.format = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public Date read(InputNode node) throws Exception {
        // A date-only value is read as midnight in the device's default time zone.
        return this.format.parse(node.getValue());
    }

    @Override
    public void write(OutputNode node, Date date) throws Exception {
        node.setName("date");
        node.setValue(this.format.format(date));
    }
}
