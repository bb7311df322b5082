package com.pelnetro.zappointplus.model;

/**
 * Maps an uploaded image's server name to its local files: the image shown (file) and the source
 * it was made from (oriFile).
 */
public class ImagePool extends ZpObject {
    private String id;
    private String name;
    private String file;
    private String oriFile;

    public ImagePool() {
    }

    public ImagePool(String id, String name, String file, String oriFile) {
        this.id = id;
        this.name = name;
        this.file = file;
        this.oriFile = oriFile;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name is also the key, so one row stands for each server file.
     */
    public void setName(String name) {
        this.name = name;
        this.id = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getOriFile() {
        return oriFile;
    }

    public void setOriFile(String oriFile) {
        this.oriFile = oriFile;
    }
}
