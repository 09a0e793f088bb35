package com.gizwits.gizwifisdk.api;

/**
 * Stand-in for the Gizwits user profile type. The app only names it in a callback it never gets
 * from this stand-in, so it holds nothing.
 */
public class GizUserInfo {
}
