/*
 * Jce structure with ten tagged fields, 0 through 9. Only tag 0 is read as required. writeTo omits
 * each field that still equals its default (flags 0, errorCode 0, timeoutSeconds 120, retryCount
 * 10, null lists and header), except enabled and active, which are always written. The static
 * prototypes tell the reader which element types to decode.
 */
package pelmelix.internal;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ServerRequest extends JceStruct {
    /**
     * Prototypes only: an Integer marks the element type for items and an ItemStruct the element
     * type for extras.
     */
    static ArrayList integerListType;
    static ArrayList structListType;
    static HeaderStruct headerType;
    public int sequence = 0;
    public int flags = 0;
    public ArrayList items = null;
    public ArrayList extras = null;
    public int errorCode = 0;
    public boolean enabled = true;
    public boolean active = true;
    public int timeoutSeconds = 120;
    public int retryCount = 10;
    public HeaderStruct header = null;

    static {
        integerListType = new ArrayList();
        Integer n = Integer.valueOf(0);
        integerListType.add(n);

        structListType = new ArrayList();
        ItemStruct itemStruct = new ItemStruct();
        structListType.add(itemStruct);

        headerType = new HeaderStruct();
    }

    @Override
    public JceStruct newInit() {
        return new ServerRequest();
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        // Optional reads pass the current field value as the default, so an absent tag keeps the
        // field initializer.
        this.sequence = inputStream.read(this.sequence, 0, true);
        this.flags = inputStream.read(this.flags, 1, false);
        this.items = (ArrayList) inputStream.read(integerListType, 2, false);
        this.extras = (ArrayList) inputStream.read(structListType, 3, false);
        this.errorCode = inputStream.read(this.errorCode, 4, false);
        this.enabled = inputStream.read(this.enabled, 5, false);
        this.active = inputStream.read(this.active, 6, false);
        this.timeoutSeconds = inputStream.read(this.timeoutSeconds, 7, false);
        this.retryCount = inputStream.read(this.retryCount, 8, false);
        this.header = (HeaderStruct) inputStream.read(headerType, 9, false);
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.sequence, 0);
        if (this.flags != 0) {
            outputStream.write(this.flags, 1);
        }
        if (this.items != null) {
            outputStream.write(this.items, 2);
        }
        if (this.extras != null) {
            outputStream.write(this.extras, 3);
        }
        if (this.errorCode != 0) {
            outputStream.write(this.errorCode, 4);
        }
        outputStream.write(this.enabled, 5);
        outputStream.write(this.active, 6);
        // These skip values must equal the field initializers. Otherwise an omitted field reads
        // back as a different value, for example a timeout of 120 that was left out but is
        // initialized elsewhere as 60.
        if (this.timeoutSeconds != 120) {
            outputStream.write(this.timeoutSeconds, 7);
        }
        if (this.retryCount != 10) {
            outputStream.write(this.retryCount, 8);
        }
        if (this.header != null) {
            outputStream.write(this.header, 9);
        }
    }
}
