// Stand-in for Brigadier: a finished list of completions.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The completion texts offered for one argument. */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }

    public List<String> getList() {
        return list;
    }
}
