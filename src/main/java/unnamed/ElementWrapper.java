/*
 * Resolves path strings against a parsed element tree. The first constructor starts at the
 * parser's root, checks its name against the first path segment, then descends through the rest of
 * the path with find, keeping the first match. get then reads attributes, text or child lists
 * relative to the element held.
 */
package unnamed;

import java.util.Vector;

// Looks up values in a parsed document: "a/b" children, ".x" an attribute of the element,
// "a.x" an attribute of child a, "" the element's own text. A path that names several
// elements (or any, in list mode) gives a Vector of them.
public final class ElementWrapper {
  public XmlElement element;
  /**
   * When true, get returns the Vector for a child path even if it holds a single element.
   */
  public boolean listMode = false;

  public ElementWrapper(XmlParser parser, String rootPath) {
    this.element = parser.root;
    int slash = rootPath.indexOf('/');
    String rootName = slash < 0 ? rootPath : rootPath.substring(0, slash);
    // A root whose name differs from the first segment leaves element null, so every later get
    // returns null.
    if(!this.element.name.equals(rootName)) {
      this.element = null;
    } else if(slash >= 0) {
      Vector found = this.find(rootPath.substring(slash + 1));
      this.element = found == null ? null : (XmlElement)found.firstElement();
    }
  }

  public ElementWrapper(XmlElement element) {
    this.element = element;
  }

  // the elements at the path, or null when there are none
  private Vector find(String path) {
    Vector current = new Vector();
    current.addElement(this.element);
    int start = 0;
    // Each pass takes one slash-separated segment and searches only under the first element of the
    // previous pass, so "a/b" finds b only under the first a; setting start past the end stops the
    // loop.
    while(start <= path.length() && current.size() > 0) {
      int end = path.indexOf('/', start);
      if(end < 0) {
        end = path.length();
      }

      String name = path.substring(start, end);
      XmlElement parent = (XmlElement)current.firstElement();
      current = new Vector();
      // An element with a null child list gives no matches, and String children are skipped.
      for(int i = 0; parent.children != null && i < parent.children.size(); ++i) {
        Object child = parent.children.elementAt(i);
        if(child instanceof XmlElement && ((XmlElement)child).name.equals(name)) {
          current.addElement(child);
        }
      }

      start = end + 1;
    }

    return current.size() == 0 ? null : current;
  }

  /**
   * Joins only the direct String children, so text inside nested elements is left out.
   */
  private static String text(XmlElement element) {
    StringBuffer text = new StringBuffer();
    for(int i = 0; element.children != null && i < element.children.size(); ++i) {
      if(element.children.elementAt(i) instanceof String) {
        text.append((String)element.children.elementAt(i));
      }
    }

    return text.toString();
  }

  public final Object get(String path) {
    if(this.element == null) {
      return null;
    }

    int dot = path.lastIndexOf('.');
    // A dot after the last slash marks an attribute: ".x" (dot at 0) reads x from this element,
    // and "a/b.x" reads x from the first b under the first a.
    if(dot > path.lastIndexOf('/')) {
      XmlElement owner = this.element;
      if(dot > 0) {
        Vector found = this.find(path.substring(0, dot));
        if(found == null) {
          return null;
        }

        owner = (XmlElement)found.firstElement();
      }

      return owner.attributes == null ? null : owner.attributes.get(path.substring(dot + 1));
    }

    if(path.length() == 0) {
      return text(this.element);
    }

    Vector found = this.find(path);
    // Several matches, or list mode, give the Vector; a single match gives its text.
    if(found == null || this.listMode || found.size() > 1) {
      return found;
    }

    return text((XmlElement)found.firstElement());
  }

  /**
   * A path that yields a Vector makes this cast throw ClassCastException.
   */
  public final String getString(String path) {
    return (String)this.get(path);
  }
}
