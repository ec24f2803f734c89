/*
 * Reads an SVG calendar template into an XmlTreeNode tree in one namespace-aware SAX pass, then
 * picks a calendar layout from the tags it contains and wraps the tree in the matching
 * CalendarBase subclass. A local handler builds the tree with a cursor node that starts at a
 * synthetic "Root", moves down to each new element on a start tag and back to the parent on an end
 * tag. After parsing, the document element is stored in mRoot, and resolveCalendarType and
 * generateCalendar both read that field, so they must run only after it is set.
 */
package com.mirodex.svg2bmp.module

import com.mirodex.svg2bmp.dataclass.CalendarSvgParseResult
import com.mirodex.svg2bmp.dataclass.XmlTreeNode
import com.mirodex.svg2bmp.interfaces.ICalendarSvgParser
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.StringReader
import javax.xml.parsers.SAXParser
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.XMLReader
import org.xml.sax.helpers.DefaultHandler

class CalendarSvgParser : ICalendarSvgParser {
    val TAG = CalendarSvgParser::class.java

    /**
     * A missing file yields a default CalendarSvgParseResult instead of an exception; parser or
     * other I/O failures from the stream overload are not caught here.
     */
    override fun parse(file: File): CalendarSvgParseResult {
        return try {
            FileInputStream(file).use { parse(it) }
        } catch (e: FileNotFoundException) {
            CalendarSvgParseResult()
        }
    }

    /**
     * Every call replaces mRoot with the new document element and returns result code 0, whether
     * or not a calendar type matched.
     */
    override fun parse(inputStream: InputStream): CalendarSvgParseResult {
        // Parse XML step by step.
        val saxParserFactory: SAXParserFactory = SAXParserFactory.newInstance()
        // With namespace awareness on, SAX reports xmlns declarations through startPrefixMapping
        // rather than as element attributes, which is why the handler writes them back onto the
        // first element itself.
        saxParserFactory.isNamespaceAware = true
        val saxParser: SAXParser = saxParserFactory.newSAXParser()
        val xmlReader: XMLReader = saxParser.xmlReader

        class TreeItemCreationContentHandler(val parser: SAXParser) : DefaultHandler() {
            /**
             * Cursor node whose children list receives the next started element; after a
             * well-formed document it ends back at the synthetic Root.
             */
            var mItem: XmlTreeNode? = XmlTreeNode("Root")
            var nameSpace: String? = ""
            var nsPrefixMap: HashMap<String, String> = hashMapOf()
            /**
             * Marks the document element, the only element that receives the recorded namespace
             * declarations.
             */
            var firstElement = true

            override fun startPrefixMapping(prefix: String?, uri: String?) {
                super.startPrefixMapping(prefix, uri)
                if (prefix != null && prefix.isNotEmpty()) {
                    // A repeated prefix overwrites the earlier URI, and only mappings reported
                    // before the first start tag are ever written to a node.
                    nsPrefixMap[prefix] = uri!!
                } else {
                    // Should be default name space.
                    this.nameSpace = uri
                }
            }

            override fun endElement(uri: String, localName: String, qName: String) {
                mItem = mItem?.parent
            }

            override fun startElement(
                uri: String,
                localName: String,
                qName: String,
                attributes: Attributes
            ) {
                val xmlTreeNode = XmlTreeNode(qName)
                xmlTreeNode.parent = mItem
                xmlTreeNode.saveAttributes(attributes)
                // Prefixed declarations are added only when a default namespace was also declared;
                // without one, nsPrefixMap is ignored.
                if (firstElement) {
                    firstElement = false
                    // Add the "xmlns" attributes to the first element manually.
                    if (nameSpace?.isNotEmpty() == true) {
                        xmlTreeNode.addAttribute("xmlns", nameSpace!!)
                        if (nsPrefixMap.size > 0) {
                            for ((pre, uri) in nsPrefixMap) {
                                val key = "xmlns:%s".format(pre)
                                xmlTreeNode.addAttribute(key, uri)
                            }
                        }
                    }
                }
                // Appending to the cursor before descending keeps children in document order.
                mItem?.children?.add(xmlTreeNode)
                mItem = xmlTreeNode
            }

            override fun characters(ch: CharArray, start: Int, length: Int) {
                // Two-phase trim: it first advances from the front until a kept character is
                // found, then switches to shrinking from the back. For "  12 \n" the front stops
                // at index 2, the back stops at 4, and "12" is stored.
                var strValue = String(ch, start, length)
                // Trim characters up to space from both ends.
                val stringLength = strValue.length
                var removeAtStart = true
                var trimAtStartLength = 0
                var trimAtEndStartPos = stringLength
                while (trimAtStartLength < trimAtEndStartPos) {
                    val pos = if (removeAtStart) trimAtStartLength else trimAtEndStartPos - 1
                    // Codes 0 to 32 cover space, tab, CR, LF and the other control characters.
                    if (strValue[pos].code <= 32) {
                        // Found character which needs to be trimmed.
                        if (removeAtStart) {
                            trimAtStartLength++
                        } else {
                            trimAtEndStartPos--
                        }
                    } else {
                        // Found character which needs to be kept.
                        if (removeAtStart) {
                            removeAtStart = false
                            // Re-enters the loop without moving the start index, so the same kept
                            // character now bounds the back-end scan.
                            continue
                        } else {
                            break
                        }
                    }
                }
                // Set value to node.
                strValue = strValue.substring(trimAtStartLength, trimAtEndStartPos);
                // Whitespace-only text leaves the current element's value unchanged, so
                // indentation between tags never overwrites a node's text.
                if (strValue.isNotEmpty()) mItem?.value = strValue
            }
        }

        // Create a handler.
        val handler = TreeItemCreationContentHandler(saxParser)

        // Set the content handler of the XMLReader
        xmlReader.contentHandler = handler

        // Resolve external entities to empty content.
        xmlReader.setEntityResolver { _, _ -> InputSource(StringReader("")) }

        // Parse the XML document
        xmlReader.parse(InputSource(inputStream));

        // The handler's own "Root" node holds the document element as its
        // first child. Insert it into mRoot.
        mRoot = handler.mItem?.children!![0]
        // Empties Root's child list so the handler's synthetic root no longer lists the document
        // element.
        handler.mItem?.children?.clear()
        val calendarType = resolveCalendarType()
        val calendar: CalendarBase? = generateCalendar(calendarType, mRoot!!)
        return CalendarSvgParseResult(0, calendar)
    }

    var mRoot: XmlTreeNode? = null

    /**
     * Create the calendar entity matching the given calendar type, or null
     * for an unknown type.
     */
    private fun generateCalendar(calendarType: Int, xmlTreeNode: XmlTreeNode): CalendarBase? {
        // An unmatched type leaves null, and the safe call below then skips setCalendarType.
        var calendarEntity: CalendarBase? = null
        when (calendarType) {
            1 -> calendarEntity = CalendarDay(xmlTreeNode)
            2 ->
                calendarEntity = CalendarDaySchedule(xmlTreeNode)
            3 -> calendarEntity = CalendarMonth(xmlTreeNode)
            4 ->
                calendarEntity = CalendarMonthSchedule(xmlTreeNode)
            5 -> calendarEntity = CalendarYear(xmlTreeNode)
            6 -> calendarEntity = CalendarCustom(xmlTreeNode)
        }
        calendarEntity?.calendarType = calendarType
        return calendarEntity
    }

    /**
     * Resolve which kind of calendar type mRoot belongs to.
     * 1. Has <table> with more than 7 <tr>   => year (5).
     * 2. Has <table> and <div>               => month schedule (4).
     * 3. Has <table> without <div>           => month (3).
     * 4. No <table>, has <text> and <div>    => day schedule (2).
     * 5. No <table>, has <text> without <div> => day (1).
     * 6. No <table> and no <text>            => custom (6).
     */
    private fun resolveCalendarType(): Int {
        val hasTable = mRoot?.findChildByTag("table")!!.size > 0
        val hasText = mRoot?.findChildByTag("text")!!.size > 0
        val hasDiv = mRoot?.findChildByTag("div")!!.size > 0
        val tableRowAmount = mRoot?.findChildByTag("tr")!!.size
        var calendarType: Int
        if (hasTable) {
            // month/year layout or month schedule.
            calendarType = if (tableRowAmount > 7) {
                5 // year
            } else {
                if (hasDiv) {
                    4
                } else {
                    3
                }
            }
        } else {
            if (hasText) {
                if (hasDiv) {
                    calendarType = 2 // day schedule
                } else {
                    calendarType = 1 // text-only layout
                }
            } else {
                calendarType = 6 // custom
            }
        }
        return calendarType
    }
}
