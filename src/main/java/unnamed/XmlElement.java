/*
 * Node of a parsed XML tree: a name, an attribute table and a vector of children, where the table
 * and the vector may be null. toString prints a tag-like summary.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class XmlElement {
    public String name;
    public Hashtable attributes;
    public Vector children;

    /**
     * An element named "a" with no attributes and no children prints "\n<a></a>".
     */
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append("<");
        sb.append(this.name);
        sb.append(">");
        if (this.attributes != null) {
            sb.append(" Attributes:");
            sb.append(this.attributes.toString());
        }

        if (this.children != null) {
            sb.append(" Children:");
            sb.append(this.children.toString());
        }

        sb.append("</");
        sb.append(this.name);
        sb.append(">");
        return sb.toString();
    }
}
