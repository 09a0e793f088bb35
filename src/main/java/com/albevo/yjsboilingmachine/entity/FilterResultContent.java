package com.albevo.yjsboilingmachine.entity;

import java.util.ArrayList;

/**
 * The recipe type ids chosen on the filter screen, posted on the EventBus.
 */
public class FilterResultContent {
    private ArrayList<Integer> result;

    public FilterResultContent(ArrayList<Integer> result) {
        this.result = result;
    }

    public ArrayList<Integer> getResult() {
        return result;
    }
}
