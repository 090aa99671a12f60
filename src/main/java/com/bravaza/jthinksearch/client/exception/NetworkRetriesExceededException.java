/*
 * Checked network exception for when network retries are exhausted; it carries only a message and
 * can be caught as NetworkException.
 */
package com.bravaza.jthinksearch.client.exception;

public final class NetworkRetriesExceededException extends NetworkException
{

    public static final String IDENT =
            "$Id: NetworkRetriesExceededException.java,v 1.1 2007/03/01 16:25:52 devuser Exp $";

    public NetworkRetriesExceededException(String msg)
    {
        super(msg);
    }
}
