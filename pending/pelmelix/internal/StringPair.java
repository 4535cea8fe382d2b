/*
 * Jce structure of two strings at tags 0 and 1. Both are always written and both are required on
 * read.
 */
package pelmelix.internal;

/**
 * {@code StringPair} is a Jce structure consisting of two strings.
 */
public final class StringPair extends JceStruct2 {
    public String name = "";
    public String value = "";

    @Override
    public void writeTo(JceOutputStream2 outputStream) {
        outputStream.write(this.name, 0);
        outputStream.write(this.value, 1);
    }

    @Override
    public void readFrom(JceInputStream2 inputStream) {
        this.name = inputStream.readString(0, true);
        this.value = inputStream.readString(1, true);
    }
}
