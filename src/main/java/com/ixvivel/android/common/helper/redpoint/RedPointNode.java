package com.ixvivel.android.common.helper.redpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the red-point tree kept by RedPointManager (stored as JSON). A node's number is its
 * own count plus the numbers of its children whose red point is not disabled.
 */
public class RedPointNode {
    private String key;
    private int number;
    private boolean disableRedPoint;
    private List<RedPointNode> childNodes = new ArrayList<>();

    public RedPointNode(String key) {
        this(key, false);
    }

    public RedPointNode(String key, boolean disableRedPoint) {
        this.key = key;
        this.disableRedPoint = disableRedPoint;
    }

    public String getKey() {
        return key;
    }

    public int getNumber() {
        int total = number;
        for (RedPointNode child : getChildNodes()) {
            if (!child.isDisableRedPoint()) {
                total += child.getNumber();
            }
        }
        return total;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void addNumber() {
        number++;
    }

    public boolean isDisableRedPoint() {
        return disableRedPoint;
    }

    public void setDisableRedPoint(boolean disableRedPoint) {
        this.disableRedPoint = disableRedPoint;
    }

    /** The live child list; empty for a leaf. */
    public List<RedPointNode> getChildNodes() {
        if (childNodes == null) {
            childNodes = new ArrayList<>();
        }
        return childNodes;
    }

    /** Null when no child has this key. */
    public RedPointNode getChild(String key) {
        for (RedPointNode child : getChildNodes()) {
            if (child.key != null && child.key.equals(key)) {
                return child;
            }
        }
        return null;
    }

    public void addChild(RedPointNode child) {
        getChildNodes().add(child);
    }

    public void removeChild(RedPointNode child) {
        getChildNodes().remove(child);
    }
}
