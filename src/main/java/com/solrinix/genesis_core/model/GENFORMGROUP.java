package com.solrinix.genesis_core.model;

/**
 * A form group: GROUP is its code, NAME its title.
 */
public class GENFORMGROUP
{
    public String GROUP;
    public String NAME;
}
