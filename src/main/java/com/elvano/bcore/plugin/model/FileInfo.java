package com.elvano.bcore.plugin.model;

/**
 * A plug-in file kept by PluDB, one row per name.
 */
public class FileInfo {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
