/*
 * UserREST built through its two-argument constructor, which applies a 10000 ms timeout.
 */
package com.galvarel.android.core.net;

public class UserSessionAman extends UserREST
{

    public UserSessionAman(String endpointURL, String userAgent)
    {
        super(endpointURL, userAgent);
    }
}
