package com.allano.android;

/**
 * Declares no members; HoiHttpRequest$PostAsyncTask and HoiHttpRequest$AsyncResponse carry the
 * behaviour.
 */
public class HoiHttpRequest {
}
