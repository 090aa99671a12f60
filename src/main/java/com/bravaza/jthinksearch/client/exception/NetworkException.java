/*
 * Checked base exception for network failures, so callers can catch every network exception here
 * together.
 */
package com.bravaza.jthinksearch.client.exception;

/**
 * Base class for network related exceptions
 */
public class NetworkException extends Exception
{
    public static final String IDENT =
    "$Id: NetworkException.java,v 1.4 2008/08/20 09:09:20 devuser Exp $";

    public NetworkException(String msg)
    {
        super(msg);
    }
}
