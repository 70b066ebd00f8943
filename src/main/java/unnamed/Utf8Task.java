/*
 * When encode runs, it fills the inherited type, data and length fields with a type-1 field
 * holding the text as UTF-8 bytes.
 */
package unnamed;

public final class Utf8Task extends EncodedField {
    public final String text;

    public Utf8Task(String text) {
        this.text = text;
    }

    @Override
    public void encode() throws Exception {
        this.type = 1;
        this.data = this.text.getBytes("UTF-8");
        // The cast keeps only the low eight bits, so a 200-byte text stores -56.
        this.length = (byte) this.data.length;
    }
}
