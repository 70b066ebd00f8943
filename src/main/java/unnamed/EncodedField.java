package unnamed;

/**
 * A typed, length-prefixed field: encode() fills type, data and length.
 */
public abstract class EncodedField {
    public int type;
    public byte[] data;
    public byte length;

    public abstract void encode() throws Exception;
}
