/*
 * Result hook for requests whose answer is kept as raw text.
 */
package application.callbacks;

/**
 * Result of a GET request read as plain text, or the error message.
 */
public interface GetStringCallback {

    void success(String response);

    void error(String message);
}
