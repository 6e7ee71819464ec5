/*
 * Builds a name tree with an optional price and rate on each node, linking every child back to its
 * parent. ac descends to the new child, while act, sp and sr return the current node, so chained
 * calls can build nested levels.
 */
package com.selsaro.calc;

import java.util.ArrayList;
import java.util.List;

public class DataWithChild {
    private String name;
    private String price;
    private String rate;

    private List<DataWithChild> children;

    private DataWithChild parent;

    public DataWithChild(final String text) {
        name = text;
        children = new ArrayList<DataWithChild>();
    }

    /**
     * Links both ways. A node added to a second parent keeps only the latest parent link but stays
     * in both child lists.
     */
    public DataWithChild ac(final DataWithChild data) {
        children.add(data);
        data.setParent(this);
        return data;
    }

    public DataWithChild ac(final String data) {
        return ac(new DataWithChild(data));
    }

    /**
     * Returns this instead of the child, so a chain can keep adding siblings.
     */
    public DataWithChild act(final DataWithChild data) {
        ac(data);
        return this;
    }

    public DataWithChild act(final String data) {
        ac(data);
        return this;
    }

    public DataWithChild sp(final String basePrice) {
        price = basePrice;
        return this;
    }

    public DataWithChild sr(final String rate) {
        this.rate = rate;
        return this;
    }

    public DataWithChild gp() {
        return parent;
    }

    public DataWithChild setParent(final DataWithChild parent) {
        this.parent = parent;
        return this;
    }

    // 返回祖父节点，没有则返回父节点，再没有则返回自身
    public DataWithChild rp() {
        // Climbs at most two levels. A node three deep returns its grandparent, a node one deep
        // returns the root, and the root returns itself.
        return parent != null ? (parent.gp() != null ? parent
                .gp() : parent)
                : this;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        // Replaces a missing value with an empty string on first read, so callers never receive
        // null.
        if (price == null) {
            price = "";
        }
        return price;
    }

    public String getRate() {
        if (rate == null) {
            rate = "";
        }
        return rate;
    }

    public List<DataWithChild> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        // Prints children recursively but not the parent, so printing does not loop back up the
        // tree.
        return "Data [n=" + name + ", c=" + children + ", p=" + price + ", r="
                + rate + "]";
    }
}
