/*
 * Pairs an ID with a NAME, both given to the constructor.
 */
package com.torrevex.njb.bean;

import java.io.Serializable;

public class contacts_type implements Serializable {

    public contacts_type(String ID,String NAME){
        this.ID=ID;
        this.NAME=NAME;
    }
	public String ID;
    public String NAME;


}
