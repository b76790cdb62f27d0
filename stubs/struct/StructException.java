// Stand-in for JavaStruct (not served): a packing or unpacking failure.
package struct;

public class StructException extends Exception {

    public StructException(String message) {
        super(message);
    }
}
