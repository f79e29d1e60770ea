package de.brirotra.fflapp.data.xml.converter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * converts a string in the format yyyy-MM-dd'T'HH:mm:ssz to a date object
 *
 * Class is used by the SimpleXml API
 */
public class DateTimeConverter implements Converter<Date> {

    /**
     * SimpleDateFormat keeps state while parsing and formatting, so one converter must not be used
     * by several threads at once.
     */
    private SimpleDateFormat format;

    public DateTimeConverter(){
        // The zone follows the seconds with no separator, e.g. "14:30:00CET". Written values carry
        // the device's default zone.
        this.format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
    }

    @Override
    public Date read(InputNode node) throws Exception {
        return this.format.parse(node.getValue());
    }

    @Override
    public void write(OutputNode node, Date date) throws Exception {
        node.setName("date");
        node.setValue(this.format.format(date));
    }
}
