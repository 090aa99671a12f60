/*
 * Unchecked cancel exception; the Throwable constructor keeps only the cause's message, not the
 * cause.
 */
package com.bravaza.jthinksearch.client.exception;

public class UserCancelException extends RuntimeException
{
    public UserCancelException(String message)
    {
        super(message);
    }

    public UserCancelException(Throwable cause)
    {
        super(cause.getMessage());
    }
}
