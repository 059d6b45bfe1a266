// Stand-in for the Popinfo SDK (not served by any registry): thrown for an invalid argument.
package jp.quavalor.popinfo.sdk.exception;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
