package com.quaridor.ext_transformer.ole;

/**
    Signals unrecoverable problems while reading a document.
*/
public class DocumentException extends RuntimeException {
    private Throwable cause;

    /**
        Constructs a DocumentException with the specified cause.
    */
    public DocumentException(Throwable cause) {
        this("Document is unreadable and possibly corrupted", cause);
    }
    
    /**
        Constructs a DocumentException with the specified detail message.
    */
    public DocumentException(String message) {
        super(message);
    }

    /**
        Constructs a DocumentException with the specified detail message and
        cause.
    */
    public DocumentException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    /**
        Returns the cause of this exception.
    */
    public Throwable getCause() {
        return cause;
    }
}
