package com.facebook;

/** Stand-in for the Facebook SDK's Graph request method (the SDK is not served here). */
public enum HttpMethod {
    GET
}
