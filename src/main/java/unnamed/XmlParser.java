/*
 * Pull parser that turns an XML byte stream into a tree of XmlElement objects, each with a name,
 * an attribute table and a children Vector that mixes text strings and elements. Input is read one
 * byte at a time through static state shared by every helper, which is why parse is static
 * synchronized. Each byte read also reports progress to the HttpRequest. Bytes are cast straight
 * to char and no entity references are decoded.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class XmlParser {
   // Checks whether the upcoming input starts with the given text, reading more bytes if needed.
   private static boolean startsWith(String text) throws Exception {
      // When fewer than text.length bytes are buffered from position, the rest are copied into a
      // larger array and topped up by single reads. For example, checking "<!--" with one byte
      // buffered reads three more.
      if (text.length() > buffer.length - position) {
         byte[] expanded = new byte[text.length()];

         int index;
         for(index = 0; index < buffer.length - position; ++index) {
            expanded[index] = buffer[position + index];
         }

         for(; index < expanded.length; ++index) {
            int read = input.read();
            request.notifyProgress();
            // At end of stream the unfilled tail stays zero, so the comparison below fails for any
            // non-NUL character.
            if (read == -1) {
               break;
            }

            expanded[index] = (byte)read;
         }

         // The new array begins at the current character, hence position 0.
         buffer = null;
         buffer = expanded;
         position = 0;
      }

      for(int i = 0; i < text.length(); ++i) {
         // Compares each character against the raw byte, with no decoding.
         if (text.charAt(i) != buffer[position + i]) {
            return false;
         }
      }

      return true;
   }

   /**
    * Stops at the first non-whitespace character or when input ends, without consuming it.
    */
   private static void skipWhitespace() throws Exception {
      while(hasMore) {
         switch(currentChar()) {
         case '\t':
         case '\n':
         case '\f':
         case '\r':
         case ' ':
            advance();
            break;
         default:
            return;
         }
      }

   }

   private static void skipComment() throws Exception {
      while(hasMore) {
         if (startsWith("-->")) {
            advance(3);
            return;
         }

         advance();
      }

      throw new Exception("XMLDocument.skipComment(): Reached end of document while inside a comment.");
   }

   private static void skipSpecialTag() throws Exception {
      while(hasMore) {
         if (startsWith("?>")) {
            advance(2);
            return;
         }

         advance();
      }

      throw new Exception("XMLDocument.skipSpecialTag(): Reached end of document while inside a special tag.");
   }

   /**
    * Returns null for comments, "<?...?>" tags, and the branch where readChildren stops without a
    * close tag. Throws on any other malformed markup.
    */
   private static XmlElement readElement() throws Exception {
      skipWhitespace();
      if (currentChar() != '<') {
         // A bare "null" body is turned into an element named "error" and ends parsing.
         if (currentChar() == 'n' && startsWith("null")) {
            XmlElement element = new XmlElement();
            element.name = "error";
            hasMore = false;
            return element;
         } else {
            throw new Exception("XMLDocument.getElement(): Expected '<', found '" + currentChar() + "'(" + (int)currentChar() + ").");
         }
      } else {
         advance();
         // The '<' has already been consumed here.
         if (startsWith("!--")) {
            advance(3);
            skipComment();
            return null;
         } else if (currentChar() == '?') {
            advance();
            skipSpecialTag();
            return null;
         } else {
            XmlElement element = new XmlElement();
            element.name = readName();
            skipWhitespace();
            element.attributes = readAttributes();
            skipWhitespace();
            // A self-closing element keeps null children.
            if (startsWith("/>")) {
               advance(2);
               skipWhitespace();
               return element;
            } else if (currentChar() == '>') {
               advance();
               skipWhitespace();
               element.children = readChildren();
               if (startsWith("</")) {
                  advance(2);
                  String closeName = readName();
                  // The close tag name must match the open tag name exactly.
                  if (!element.name.equals(closeName)) {
                     throw new Exception("XMLDocument.getElement(): Expected close tag named '" + element.name + "', found '" + closeName + "'.");
                  } else {
                     skipWhitespace();
                     if (currentChar() != '>') {
                        throw new Exception("XMLDocument.getElement(): Expected '>' in close tag, found '" + currentChar() + "'(" + (int)currentChar() + ").");
                     } else {
                        advance();
                        skipWhitespace();
                        return element;
                     }
                  }
               } else {
                  return null;
               }
            } else {
               throw new Exception("XMLDocument.getElement(): Expected '>' in open tag, found '" + currentChar() + "'.");
            }
         }
      }

   }

   /**
    * Returns null when the tag has no attributes.
    */
   private static Hashtable readAttributes() throws Exception {
      Hashtable attributes = null;

      while(hasMore) {
         if (currentChar() != '>' && !startsWith("/>")) {
            if (attributes == null) {
               attributes = new Hashtable();
            }

            readAttribute(attributes);
            skipWhitespace();
         } else {
            return attributes;
         }
      }

      throw new Exception("XMLDocument.getAttributeList(): Reached end of document while inside element open tag.");
   }

   private static void readAttribute(Hashtable attributes) throws Exception {
      String name = readName();
      skipWhitespace();
      if (currentChar() != '=') {
         throw new Exception("XMLDocument.getAttribute(): Expected '=' in open tag, found '" + currentChar() + "'.");
      } else {
         advance();
         skipWhitespace();
         String value = readQuotedString();
         skipWhitespace();
         // A repeated attribute name replaces the earlier value.
         attributes.put(name, value);
      }
   }

   /**
    * Text runs become String entries between elements, keeping document order. CDATA sections
    * merge into the surrounding text. Returns null for an element with no content.
    */
   private static Vector readChildren() throws Exception {
      Vector children = null;
      StringBuffer text = null;

      while(hasMore) {
         if (currentChar() == '<') {
            if (startsWith("<![CDATA[")) {
               advance(9);
               String cdata = readCData();
               if (cdata != null) {
                  if (text == null) {
                     text = new StringBuffer();
                  }

                  text.append(cdata);
               }
            } else if (startsWith("</")) {
               if (text != null) {
                  if (children == null) {
                     children = new Vector();
                  }

                  children.addElement(text.toString());
               }

               // Leaves "</" unconsumed so readElement can match the close tag.
               return children;
            } else {
               if (children == null) {
                  children = new Vector();
               }

               if (text != null) {
                  children.addElement(text.toString());
                  text = null;
               }

               children.addElement(readElement());
            }
         } else {
            if (text == null) {
               text = new StringBuffer();
            }

            text.append(currentChar());
            advance();
         }
      }

      throw new Exception("XMLDocument.getChildren(): Reached end of document while inside PCData.");
   }

   /**
    * A name ends at whitespace or one of the listed characters, which is not consumed. The result
    * is empty if the first character is already a terminator.
    */
   private static String readName() throws Exception {
      StringBuffer name = new StringBuffer();

      while(true) {
         if (!hasMore) {
            throw new Exception("XMLDocument.getString(): Reached end of document while inside literal.");
         }

         switch(currentChar()) {
         case '\t':
         case '\n':
         case '\f':
         case '\r':
         case ' ':
         case '!':
         case '"':
         case '\'':
         case ',':
         case '/':
         case '<':
         case '=':
         case '>':
            return name.toString();
         default:
            name.append(currentChar());
            advance();
         }
      }
   }

   /**
    * Either quote style delimits the value and the other may appear inside it unescaped, so 'say
    * "hi"' yields say "hi".
    */
   private static String readQuotedString() throws Exception {
      int singleQuoted;
      if (currentChar() == '"') {
         singleQuoted = 0;
      } else {
         if (currentChar() != '\'') {
            throw new Exception("XMLDocument.getQuotedString(): Does not begin with a quote.");
         }

         singleQuoted = 1;
      }

      advance();
      StringBuffer value = new StringBuffer();

      while(true) {
         if (!hasMore) {
            throw new Exception("XMLDocument.getQuotedString(): Reached end of document while inside literal.");
         }

         switch(currentChar()) {
         case '"':
            if (singleQuoted != 0) {
               value.append(currentChar());
               advance();
            } else {
               advance();
               return value.toString();
            }
            break;
         case '\'':
            if (singleQuoted != 0) {
               advance();
               return value.toString();
            }

            value.append(currentChar());
            advance();
            break;
         default:
            value.append(currentChar());
            advance();
         }
      }
   }

   private static String readCData() throws Exception {
      StringBuffer data = null;

      while(hasMore) {
         if (startsWith("]]>")) {
            advance(3);
            if (data == null) {
               // An empty section returns an empty string, which adds nothing to the text.
               return "";
            }

            return data.toString();
         }

         if (data == null) {
            data = new StringBuffer();
         }

         data.append(currentChar());
         advance();
      }

      throw new Exception("XMLDocument.getCData(): Reached end of document while inside a CData.");
   }

   public XmlElement root;

   /**
    * Resets all static state before parsing, then advance() loads the first byte into a one-byte
    * buffer.
    */
   public static final synchronized XmlParser parse(InputStream stream, WeatherResponse response, HttpRequest httpRequest) throws Exception {
      request = httpRequest;
      XmlParser parser = new XmlParser();
      input = stream;
      hasMore = true;
      parser.root = null;
      buffer = new byte[1];
      advance();

      // Once a root is set, any later non-null readElement result is a second root. Comments and
      // "<?...?>" tags return null, so they may follow the root.
      while(hasMore) {
         if (parser.root == null) {
            parser.root = readElement();
         } else if (readElement() != null) {
            throw new Exception("XMLDocument.XMLDocument(): Multiple root elements found.");
         }

         skipWhitespace();
      }

      if (parser.root == null) {
         throw new Exception("XMLDocument.XMLDocument(): No root element found.");
      } else {
         return parser;
      }
   }

   /**
    * Does no bounds check and relies on position staying inside the buffer.
    */
   private static char currentChar() {
      return (char)buffer[position];
   }

   private static void advance() throws Exception {
      advance(1);
   }

   /**
    * Steps within the buffer while bytes remain, then reads one fresh byte for each remaining
    * step. A read of 0 or -1 ends input, as does reaching a NUL byte inside the buffer. For
    * example, advance(4) on a 4-byte buffer at position 0 stops at position 3, then reads one new
    * byte and resets position to 0.
    */
   private static void advance(int count) throws Exception {
      int remaining = count;

      while(true) {
         if (remaining <= 0 || position >= buffer.length - 1) {
            while(remaining > 0 && hasMore) {
               buffer = null;
               buffer = new byte[1];
               int read = input.read(buffer);
               request.notifyProgress();
               if (read <= 0) {
                  hasMore = false;
               }

               --remaining;
               position = 0;
            }

            return;
         }

         ++position;
         --remaining;
         if (currentChar() == 0) {
            hasMore = false;
         }
      }
   }

   private static InputStream input;
   private static byte[] buffer;
   private static int position;
   private static boolean hasMore;
   private static HttpRequest request;
}
