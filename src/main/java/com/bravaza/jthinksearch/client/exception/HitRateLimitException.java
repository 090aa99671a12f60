/*
 * Checked network exception raised when a hit rate limit is reached; it carries only a message.
 */
package com.bravaza.jthinksearch.client.exception;

public final class HitRateLimitException extends NetworkException
{

    public static final String IDENT =
            "$Id: ServerTemporarilyBusyException.java,v 1.1 2008/08/20 09:09:20 devuser Exp $";

    public HitRateLimitException(String msg)
    {
        super(msg);
    }
}
