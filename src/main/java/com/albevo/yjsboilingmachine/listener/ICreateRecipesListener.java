/*
 * A callback interface with a single method that receives a button position.
 */
package com.albevo.yjsboilingmachine.listener;

public interface ICreateRecipesListener {

    void subItems(int buttonPosition);
}
