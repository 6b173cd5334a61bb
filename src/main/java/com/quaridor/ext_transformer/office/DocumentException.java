/*
 * Runtime exception that keeps its own cause and optional details; when details are set, toString
 * appends them after a blank line.
 */
package com.quaridor.ext_transformer.office;

public class DocumentException extends RuntimeException {

    /**
     * Held here rather than passed to super, so getCause is overridden to return it; the
     * message-only constructor leaves it null.
     */
    private Throwable cause;
    private String details;

    public DocumentException(Throwable cause) {
        this("Document is unreadable and possibly corrupted", cause);
    }

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String toString() {
        if (details == null) {
            return super.toString();
        }
        return super.toString() + "\n\n" + details;
    }

}
