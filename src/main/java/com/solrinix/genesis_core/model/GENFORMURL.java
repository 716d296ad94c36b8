package com.solrinix.genesis_core.model;

/**
 * A form link of the group whose code is GROUP.
 */
public class GENFORMURL
{
    public String GROUP;
    public String TITLE;
    public String DESCRIPTION;
    public String URL;
}
