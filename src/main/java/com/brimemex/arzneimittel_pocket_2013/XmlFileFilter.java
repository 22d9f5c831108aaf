/*
 * Accepts any file name that ends in ".xml", case-sensitive, whatever the directory.
 */
package com.brimemex.arzneimittel_pocket_2013;

import java.io.File;
import java.io.FilenameFilter;

public class XmlFileFilter implements FilenameFilter 
{
	public boolean accept(File dir, String name) 
	{
		return (name.endsWith(".xml"));
	}
}
