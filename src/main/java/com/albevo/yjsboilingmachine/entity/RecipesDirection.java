/*
 * Mutable holder of one direction step, pairing a step label with its text. Both values are
 * strings set through setters after construction.
 */
package com.albevo.yjsboilingmachine.entity;

/**
 * One numbered step of a recipe's directions.
 */
public class RecipesDirection {
    private String step;
    private String directionContent;

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getDirectionContent() {
        return directionContent;
    }

    public void setDirectionContent(String directionContent) {
        this.directionContent = directionContent;
    }
}
