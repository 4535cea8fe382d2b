/*
 * Jce structure that carries one optional list of ObjectItem at tag 0.
 */
package pelmelix.internal;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * A struct to handle the ObjectItem
 */
public final class ObjectListStruct extends JceStruct {
    /**
     * One-element prototype list that tells the Jce reader the element type to decode.
     */
    static ArrayList itemTypes;
    // The list of ObjectItem
    public ArrayList items = null;

    static {
        itemTypes = new ArrayList();
        ObjectItem obj = new ObjectItem();
        itemTypes.add(obj);
    }

    @Override
    public JceStruct newInit() {
        return new ObjectListStruct();
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        this.items = (ArrayList) inputStream.read(itemTypes, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        // A null list writes nothing, so tag 0 is simply absent from the output.
        if (this.items != null) {
            outputStream.write(this.items, 0);
        }

    }
}
