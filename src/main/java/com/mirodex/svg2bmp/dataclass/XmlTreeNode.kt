/*
 * Holds a parsed XML element tree that can be searched and written back out as markup. Each node
 * keeps its tag name, attribute map, optional text value and ordered children, and parent links
 * are set only when children are attached through addChildren. The find methods walk all
 * descendants depth first, and export rebuilds the markup recursively. exportAsHtml wraps that
 * markup in a page with a fixed stylesheet followed by htmlExtraStyle.
 */
package com.mirodex.svg2bmp.dataclass

import android.util.Log
import org.xml.sax.Attributes

class XmlTreeNode(val tagName :String){
    val children: ArrayList<XmlTreeNode> = ArrayList()
    val attributes = HashMap<String, String>()
    /**
     * Set only by addChildren; a node appended straight into children keeps a null parent.
     */
    var parent:XmlTreeNode? = null
    var value: String? = null

    /**
     * Appended after the built-in style rules, so its rules win over earlier rules of equal
     * specificity; the empty default adds nothing.
     */
    var htmlExtraStyle = ""
    private val TAG = "XmlTreeNode"

    fun addChildren(child:XmlTreeNode){
        children.add(child)
        child.parent = this
    }

    fun getAttributeByName(attrName: String):String?{
        if(attributes.isEmpty()) return null
        return attributes.get(attrName)
    }

    /**
     * Keys are SAX qualified names, so a prefixed name such as xlink:href keeps its prefix, and a
     * repeated name overwrites the earlier entry.
     */
    fun saveAttributes(attrs: Attributes){
        for (i in 0 until attrs.length) {
            val name = attrs.getQName(i)
            val value = attrs.getValue(i)

            attributes.put(name, value)
        }

    }

    fun addAttribute(name :String, value: String){
        attributes.put(name, value)
    }

    fun printAttributes(){
        // On an empty map this logs "Empty" and the loop below then logs nothing.
        if(attributes.isEmpty()) Log.d(TAG, "Empty")
        var i = 0
        attributes.forEach { (n, v) ->
            Log.d(TAG, String.format("    [%d] %s-%s", i, n, v))
            i++
        }
    }

    /**
     * Searches every descendant in pre-order but never the node itself, matching tag names
     * case-insensitively. For a tree root > a > A, findChildByTag("a") returns [a, A].
     */
    fun findChildByTag(tag:String):ArrayList<XmlTreeNode>{
        val res = ArrayList<XmlTreeNode>()
        for(i in 0 until children.size){
            if(children[i].tagName.equals(tag, true))
                res.add(children[i] )
            // Recursion runs whether or not this child matched, so matches nested inside matches
            // are also returned.
            res.addAll(children[i].findChildByTag(tag))
        }

        return res
    }

    /**
     * The text match is case-sensitive, and a child whose value is null never matches a non-null
     * search string.
     */
    fun findChildByValue(v: String): ArrayList<XmlTreeNode>{
        val res = ArrayList<XmlTreeNode>()
        for(i in 0 until children.size){
            if(children[i].value.equals(v, false))
                res.add(children[i] )
            res.addAll(children[i].findChildByValue(v))
        }

        return res
    }

    fun findChildByAttribute(attrName: String, attrValue: String): ArrayList<XmlTreeNode>{
        val res = ArrayList<XmlTreeNode>()
        for(i in 0 until children.size){
            // A missing attribute gives null, and the nullable equals then yields false, so nodes
            // without the attribute are skipped instead of failing.
            if(children[i].attributes.get(attrName).equals(attrValue, false))
                res.add(children[i])
            res.addAll(children[i].findChildByAttribute(attrName, attrValue))
        }

        return res
    }

    fun findChildByAttributeId(attrValue: String): ArrayList<XmlTreeNode>{
        return findChildByAttribute("id", attrValue)
    }
    // Depth first recursive print
    fun export(includeSelf : Boolean):String{
        val res = StringBuilder()

        // Object Header and attributes
        if(includeSelf){
            res.append(String.format("<%s", tagName))

            if(!attributes.isEmpty()) {
                // Attributes come out in HashMap iteration order, not in the order they were read.
                attributes.forEach { (n, v) ->
                    var vv = v

                    // Escape &, quotes and angle brackets in attribute values
                    vv = vv.replace("&", "&amp;").replace("\"", "&quot;")
                        .replace("<", "&lt;").replace(">", "&gt;")
                    res.append(String.format(" %s=\"%s\"", n, vv))
                }
            }
            res.append(">")

            // Object value
            if(value != null && value?.isNotEmpty() == true)
                res.append(value)
        }


        // Sub Objects
        for(i in 0 until children.size){
            val tmp = children[i]
            // Children always export with their own tags, so includeSelf only controls the
            // outermost wrapper.
            res.append(tmp.export(true))
        }

        // Object Footer
        if(includeSelf){
            res.append(String.format("</%s>", tagName))
        }


        return res.toString()
    }

    /**
     * Fonts are loaded from android_res URLs, so they resolve only where that scheme is served, as
     * in an Android WebView. The body has zero margin and padding so the content starts at the
     * page edge.
     */
    fun exportAsHtml(includeSelf :Boolean):String{
        return  "<html><head>" +
                "<style>  @font-face {\n      font-family: 'Cabin';\n      src: url('file:///android_res/font/cabin_regular.ttf');\n      /* font format can be ttf , otf and ...*/\n  }\n  \n  @font-face {\n      font-family: 'cjkFonts \u5168\u7028\u9ad4';\n      src: url('file:///android_res/font/cjkfonts_allseto.ttf');\n      /* font format can be ttf , otf and ...*/\n  }\n  \n  @font-face {\n      font-family: 'Dela Gothic One';\n      src: url('file:///android_res/font/delagothicone_regular.ttf');\n      /* font format can be ttf , otf and ...*/\n  }\n  \n  @font-face {\n      font-family: 'Fredoka One';\n      src: url('file:///android_res/font/fredokaone_regular.ttf');\n      /* font format can be ttf , otf and ...*/\n  }\n  \n  @font-face {\n      font-family: 'Gen Jyuu Gothic LP Heavy';\n      src: url('file:///android_res/font/genjyuugothicl_p_heavy.ttf');\n      /* font format can be ttf , otf and ...*/\n  }\n  \n  @font-face {\n      font-family: 'Gen Jyuu Gothic LP Medium';\n      src: url('file:///android_res/font/genjyuugothicl_p_medium.ttf');\n      /* font format can be ttf , otf and ...*/\n  }\n  \n  @font-face {\n      font-family: 'jf open 粉圓 1.1';\n      src: url('file:///android_res/font/jf_openhuninn.ttf');\n      /* font format can be ttf , otf and ...*/\n  }\n  \n  @font-face {\n      font-family: 'jf-openhuninn-1.1';\n      src: url('file:///android_res/font/jf_openhuninn.ttf');\n      /* font format can be ttf , otf and ...*/\n  }\n  \n  @font-face {\n      font-family: 'Josefin Sans Light';\n      src: url('file:///android_res/font/josefinsans_light.ttf');\n      /* font format can be ttf , otf and ...*/\n  }\n  \n  @font-face {\n      font-family: 'League Script';\n      src: url('file:///android_res/font/leaguescript_regular.ttf');\n      /* font format can be ttf , otf and ...*/\n  }\n  \n  @font-face {\n      font-family: 'Mochiy Pop One';\n      src: url('file:///android_res/font/mochiypopone_regular.ttf');\n      /* font format can be ttf , otf and ...*/\n  }\n  \n  body {\n      font-family: 'Cabin', 'cjkFonts \u5168\u7028\u9ad4', 'Dela Gothic One', 'Fredoka One', 'Gen Jyuu Gothic LP Heavy', 'Gen Jyuu Gothic LP Medium', 'jf open 粉圓 1.1', 'jf-openhuninn-1.1', 'Josefin Sans Light', 'League Script', 'Mochiy Pop One';\n  }\n              \n  .circleToday {\n      width: 30px;\n      height: 30px;\n      line-height: 30px;\n      border-radius: 50%;\n      color: #FFF;\n      background: #000;\n  }\n\n  .circleNormal {\n      width: 30px;\n      height: 30px;\n      line-height: 30px;\n      border-radius: 50%;\n  }\n\n  .circleDot {\n      width: 6px;\n      height: 6px;\n      line-height: 6x;\n      border-radius: 50%;\n      background: #f00;\n  }\n  \n  .circleDotToday {\n      width: 6px;\n      height: 6px;\n      line-height: 6x;\n      border-radius: 50%;\n      background: #f00;\n  }\n\n\n   /* Circle Item*/\n  .ScheduleCircle {\n      display: list-item;          /* This has to be \"list-item\" */     \n      list-style-position: outside; /* See https://developer.mozilla.org/en-US/docs/Web/CSS/list-style-position   */\n      margin-left: 1em;\n      margin-top:5px;\n  }\n\n.ScheduleSimple {\n\n}\n\n.ScheduleTime {\n  line-height: 1;\n  float: left;\n  /*font-weight: bold;*/\n  width: 60px;               \n}\n\n.ScheduleContent {         \n  line-height: 1;\n  float: left;\n  width: 152px;\n  word-break: break-word;\n  margin-left: 8px;                \n}\n\n.CustomText {         \n  word-break: break-word;              \n}\n\n.clearFloat{\n  clear:both;\n}\n            \n" +
                htmlExtraStyle +
                "</style>" +
                "</head>" +
                "<body style=\"margin: 0; padding: 0\">" +
                export(includeSelf) +
                "</body></html>"
    }
}
