// Stand-in for the QR scanner library (see b_2): one scan's answer.
package a.a.a;

public class c {

    private final String contents;

    c(String contents) {
        this.contents = contents;
    }

    /** The scanned text, null when the scan was cancelled. */
    public String a() {
        return contents;
    }
}
