package com.calmevio.vo;

/**
 * Two strings returned together, such as an alert's subject and body.
 */
public class Tuple {
    private final String firstElement;
    private final String secondElement;

    /**
     * Both parts are fixed once built. Either may be null, since nothing checks them.
     */
    public Tuple(String firstElement, String secondElement) {
        this.firstElement = firstElement;
        this.secondElement = secondElement;
    }

    public String getFirstElement() {
        return firstElement;
    }

    public String getSecondElement() {
        return secondElement;
    }
}
