/*
 * Builds a QName for a file by trimming and upper-casing the name, then using it both as the local
 * part and as the suffix of a fixed namespace prefix. For example, " cust " gives local part CUST.
 */
package com.miteria.commons.as400.objects;

import javax.xml.namespace.QName;

public class AS400ObjNameSpaces {

    static final String nsPRE= "http://www.corp.example/services/core/as400/file/";

    public static QName getNameSpace(String fileName)
    {
        fileName= fileName.trim().toUpperCase();
        return new QName(nsPRE.concat(fileName),fileName);
    }

    public static QName getNameSpace(String fileName, String prefix)
    {
        fileName= fileName.trim().toUpperCase();
        return new QName(nsPRE.concat(fileName),fileName,prefix);
    }
}
