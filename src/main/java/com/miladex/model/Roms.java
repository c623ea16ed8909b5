package com.miladex.model;

import java.util.List;

/**
 * The table of phone makers' settings screens (rom.json), read with Gson: its version and one entry per brand.
 */
public class Roms {
    private int v;
    private List<RomBean> romBeans;

    public int getV() {
        return v;
    }

    public List<RomBean> getRomBeans() {
        return romBeans;
    }
}
