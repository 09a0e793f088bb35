/*
 * Declares an empty class with no fields or methods, so it carries no behaviour of its own.
 */
package com.albevo.yjsboilingmachine.user;

public class MyWakedResultReceiver {}
