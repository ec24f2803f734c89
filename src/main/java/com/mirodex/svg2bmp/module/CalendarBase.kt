/*
 * Renders an SVG template held in an XmlTreeNode tree to an ARGB bitmap, and offers helpers that
 * edit that tree first: text values, colors, sizes and positions, the first image link, and a
 * schedule panel. Rendering writes the HTML of each foreignObject to a work folder. The SVG
 * library then calls back into a resolver that loads each file in a WebView through Html2Bitmap
 * and draws the snapshot in its place; fonts, images, stylesheets and format checks go to a
 * registered resolver when one is set. Edits take effect only on the next renderToBitmap, because
 * the SVG is exported from the tree on every call. setContext must be called before rendering any
 * foreignObject, and before saving or rendering when no work folder was set up.
 */
package com.mirodex.svg2bmp.module

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.util.Log
import android.webkit.WebView
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGExternalFileResolver
import com.caverock.androidsvg.SVGParseException
import com.izettle.html2bitmap.Html2Bitmap
import com.izettle.html2bitmap.Html2BitmapConfigurator
import com.izettle.html2bitmap.content.WebViewContent
import com.mirodex.svg2bmp.dataclass.CalendarMonthInfo
import com.mirodex.svg2bmp.dataclass.ScheduleJob
import com.mirodex.svg2bmp.dataclass.XmlTreeNode
import com.mirodex.svg2bmp.interfaces.ICalendarBase
import com.mirodex.svg2bmp.interfaces.NtxExternalFileResolver
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.math.ceil

/**
 * This base class can help you render the svg to bitmap and locate the text in svg to specific position.
 */
open class CalendarBase : ICalendarBase
{
    private val TAG: String? = CalendarBase::class.simpleName
    // Reading this before setContext throws UninitializedPropertyAccessException, which happens in
    // getWorkFolder and in resolveForeignObject.
    private lateinit var context: Context

    // Jobs gathered by _addSchedule; they reach the SVG only when appendCustomSchedule turns them
    // into HTML, not when rendering.
    protected val scheduleList = ArrayList<ScheduleJob>()
    // When null, getWorkFolder falls back to an "SvgTemp" folder under the app's external files
    // directory.
    private var workFolder: File? = null

    // Only the value 6 is checked, in appendCustomSchedule, where it drops the "ScheduleSimple"
    // class and the padding wrapper.
    var calendarType: Int = 0

    /**
     * @return [ArrayList]
     * This property return null if you haven't run [renderToBitmap].
     * This property is nullable
     */
    var storeLayout: ArrayList<Any>? = null
        // Assigned only by renderToBitmap after the canvas is drawn, so it describes the most
        // recent render.
        private set

    // When null, every callback in defaultFileResolver falls back to the base
    // SVGExternalFileResolver behaviour.
    private var externalFileResolver: NtxExternalFileResolver? = null
    val xmlNode: XmlTreeNode

    /**
     * Construct a CalendarBase instance
     * @param xmlNode [XmlTreeNode]
     */
    constructor(xmlNode: XmlTreeNode)
    {
        this.xmlNode = xmlNode
    }

    override fun setContext(context: Context)
    {
        this.context = context
    }

    override fun setupWorkFolder(file: File)
    {
        this.workFolder = file
    }

    @Throws(SVGParseException::class)
    override fun renderToBitmap(): Bitmap
    {
        // The resolver is registered on the SVG class rather than on one document, so it is set
        // before parsing and drawing and removed once rendering ends.
        SVG.registerExternalFileResolver(defaultFileResolver)
        try {
        // Exporting with the root element yields a whole SVG document that includes every edit
        // made by the change methods.
        val svg = SVG.getFromString(xmlNode.export(includeSelf = true))

        val foreignObjectList = this.xmlNode.findChildByTag("foreignObject")

        val workFolders = getWorkFolder()

        // write the html of each foreignObject to a file in the work folder
        for (foreignObject in foreignObjectList)
        {
            try
            {
                val id = foreignObject.getAttributeByName("id")
                // The file name must match the one resolveForeignObject builds from the same id; a
                // foreignObject with no id is written as "null.html".
                val fileName = String.format("%s.html", id)
                val file = File(workFolders, fileName)
                // For the "Calendar" object, the font-family set inline on the tr with id
                // "calbody" is copied into an extra CSS rule so that every td cell uses it. For
                // example, style "font-family:Serif;color:red" gives "tr > td{ font-family:Serif
                // ;}".
                if(id == "Calendar"){
                    val trList = foreignObject.findChildByTag("tr")

                    for (tr in trList){
                        val trId = tr.getAttributeByName("id")
                        if(trId != null && trId == "calbody"){
                            val trStyle = tr.getAttributeByName("style")
                            if(trStyle!== null){
                                val trStyleMap = trStyle?.styleStringToHashMap()
                                val tdFontFamily =  trStyleMap?.get("font-family")
                                if(tdFontFamily !== null){
                                    val styleStringForTd = String.format("tr > td{ font-family:%s ;}", tdFontFamily)
                                    foreignObject.htmlExtraStyle = styleStringForTd
                                }
                            }
                        }
                    }
                }

                // source html
                val mOutputStream = FileOutputStream(file)
                // Files must exist before renderToCanvas, because the foreignObject callback loads
                // them from disk while drawing. A write failure is only logged, and the loop goes
                // on to the next object.
                mOutputStream.use { it.write(foreignObject.exportAsHtml(includeSelf = false).toByteArray()) }
            } catch (e: IOException)
            {
                Log.e("Exception", "File write failed: $e")
            }
        }


        // The size is rounded up so that fractional sizes are not clipped, e.g. 599.2 becomes 600.
        val bm = Bitmap.createBitmap(ceil(svg.documentWidth.toDouble()).toInt(),
                ceil(svg.documentHeight.toDouble()).toInt(),
                Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bm)
        // Drawing triggers the resolver callbacks, including one WebView snapshot per
        // foreignObject.
        svg.renderToCanvas(canvas)
        this.storeLayout = svg.storeLayout

        return bm
        } finally {
            SVG.deregisterExternalFileResolver()
        }
    }

    override fun registerExternalFileResolver(fileResolver: NtxExternalFileResolver)
    {
        this.externalFileResolver = fileResolver
    }

    //region ExternalFileResolver
    private fun getWorkFolder(): File
    {
        if(workFolder !== null){
            // A folder given through setupWorkFolder is returned as is and is not created here.
            return workFolder!!
        }

        // getExternalFilesDir returns null when external storage is unavailable, and the !! then
        // throws.
        val externalFilesPath = context.getExternalFilesDir(null)!!
        val outputFolder = File(externalFilesPath, "SvgTemp")

        if (!outputFolder.exists())
        {
            outputFolder.mkdirs()
        }
        return outputFolder
    }

    // replace the foreign object with bitmap that was rendered from webView.
    private val defaultFileResolver =
            object : SVGExternalFileResolver()
            {

                // foreignObjectId is the id used as the HTML file name in renderToBitmap. The
                // snapshot is sized exactly to the object's width and height.
                override fun resolveForeignObject(foreignObjectId: String, objectWidth: Int, objectHeight: Int): Bitmap
                {
                    val workFolders = getWorkFolder()
                    val fileName = String.format("%s.html", foreignObjectId)
                    val sourceFile = File(workFolders, fileName)

                    return Html2Bitmap.Builder()
                            .setConfigurator(
                                    object : Html2BitmapConfigurator()
                                    {
                                        override fun configureWebView(webView: WebView)
                                        {
                                            // A transparent background lets the SVG beneath show
                                            // through around the HTML content, and file access is
                                            // needed because the content is loaded from a file
                                            // URL.
                                            webView.setBackgroundColor(Color.TRANSPARENT)
                                            webView.getSettings().setAllowFileAccess(true)
                                        }
                                    })
                            .setContext(context)
                            .setContent(WebViewContent.url(sourceFile.toURI().toURL()))
                            .setBitmapWidth(objectWidth)
                            .setBitmapHeight(objectHeight)
                            .setMeasureDelay(50)
                            .setScreenshotDelay(20)
                            .build()
                            .getBitmap()
                }

                // This and the next three callbacks delegate to the registered resolver when there
                // is one, and otherwise use the library default.
                override fun resolveFont(fontFamily: String, fontWeight: Float, fontStyle: String, fontStretch: Float): Typeface?
                {
                    if (externalFileResolver != null)
                    {
                        return externalFileResolver?.resolveFont(fontFamily, fontWeight, fontStyle, fontStretch)
                    }
                    else
                    {
                        return super.resolveFont(fontFamily, fontWeight, fontStyle, fontStretch)
                    }
                }

                override fun resolveImage(filename: String): Bitmap?
                {
                    if (externalFileResolver != null)
                    {
                        return externalFileResolver?.resolveImage(filename)
                    }
                    else
                    {
                        return super.resolveImage(filename)
                    }
                }

                override fun resolveCSSStyleSheet(url: String): String?
                {
                    if (externalFileResolver != null)
                    {
                        return externalFileResolver?.resolveCSSStyleSheet(url)
                    }
                    else
                    {
                        return super.resolveCSSStyleSheet(url)
                    }
                }

                override fun isFormatSupported(mimeType: String): Boolean
                {
                    if (externalFileResolver != null)
                    {
                        return externalFileResolver?.isFormatSupported(mimeType)!!
                    }
                    else
                    {
                        return super.isFormatSupported(mimeType)
                    }
                }
            }

//endregion
    // region changeOperation

    /**
     * Points the first image in the svg at the uri of [file].
     * Does nothing if the file doesn't exist.
     * @param file: android File
     */
    fun changeImagePath(file: File)
    {
        if (!file.exists())
        {
            return
        }
        val uri = Uri.fromFile(file)

        val newPath = uri.toString()

        changeImagePath(newPath)
    }

    fun changeImagePath(path: String)
    {
        // Only the first image returned by findChildByTag is repointed; with no image elements,
        // nothing changes.
        val imageList = xmlNode.findChildByTag("image")
        if (imageList.size > 0)
        {
            val oldPath = imageList[0].attributes["xlink:href"]
            imageList[0].attributes["xlink:href"] = path
        }

    }

    /**
     * change the text in tag <text>
     * @param textId : id in <text> tag
     * @param value : text value you want to display.
     */
    protected fun changeTextValue(textId: String, value: String)
    {
        // Every text element whose id matches is changed, so duplicate ids all receive the value;
        // no match leaves the tree unchanged.
        val textElements = xmlNode.findChildByTag("text")
        if (textElements.isEmpty())
        {
            return
        }
         textElements.map {
             if(it.attributes["id"] == textId){
                 it.value = value
             }
        }

    }

    /**
     * change the text color in tag <text>
     * @param textId : id in <text> tag
     * @param colorCode : fill color of the text.
     */
    protected fun changeTextColor(textId: String, colorCode: String)
    {
        val textElements = xmlNode.findChildByTag("text")
        if (textElements.isEmpty())
        {
            return
        }
        textElements.map {item->
            if(item.attributes["id"] == textId){
                // Sets the SVG fill attribute, which colours the glyphs.
                item.attributes["fill"] = colorCode
            }
        }
    }

    /**
     * change the text size in tag <text>
     * @param textId : id in <text> tag
     * @param fontSize: <text font-size={fontSize}px>
     */
    protected fun changeTextSize(textId: String, fontSize : Int) {
        val textElements = xmlNode.findChildByTag("text")
        if (textElements.isEmpty())
        {
            return
        }
        textElements.map {item->
            if(item.attributes["id"] == textId){
                // For example, 24 becomes "24px".
                item.attributes["font-size"] = String.format("%dpx", fontSize)
            }
        }
    }

    /**
     * change the text position in tag <text>
     * @param textId : id in <text> tag
     * @param x : <text x={x} ..>
     * @param y : <text y={y} ..>
     */
    protected fun changeTextPosition(textId: String, x:Int, y:Int) {
        val textElements = xmlNode.findChildByTag("text")

        if (textElements.isEmpty())
        {
            return
        }

        textElements.map {item->
            if(item.attributes["id"] == textId){
                // Coordinates are written as plain integers in SVG user units.
                item.attributes["x"] = x.toString()
                item.attributes["y"] = y.toString()
            }
        }
    }

    /**
     * Add a job to the schedule board
     * @param time: time of the job
     * @param job: job you want to insert into the schedule
     */
    protected fun _addSchedule(time: String, job : String){
        // The job is only stored here; it appears after appendCustomSchedule runs and the SVG is
        // rendered again.
        scheduleList.add(ScheduleJob(time = time, job = job))
    }
    protected fun _addSchedule(scheduleJob : ScheduleJob){
        scheduleList.add(scheduleJob)
    }

    /**
     * remove all job in schedule board.
     */
    protected fun _clearSchedule(){
        this.scheduleList.clear()
    }

    protected fun _changeScheduleBoardPosition(x: Int, y: Int){
        // Only foreignObjects with id "Schedule" are moved.
        val foreignObjectList = xmlNode.findChildByTag("foreignObject")
        if (foreignObjectList.isEmpty())
        {
            return
        }
        foreignObjectList.map {
            if (it.attributes["id"] == "Schedule"){
                it.attributes["x"] = x.toString()
                it.attributes["y"] = y.toString()
            }
        }
    }

    protected fun _changeScheduleBoardSize(width: Int, height: Int){
        val foreignObjectList = xmlNode.findChildByTag("foreignObject")
        if (foreignObjectList.isEmpty())
        {
            return
        }
        // The foreignObject is resized even when the early return below finds no div elements.
        foreignObjectList.map {
            if (it.attributes["id"] == "Schedule"){
                it.attributes["width"] = width.toString()
                it.attributes["height"] = height.toString()
            }
        }

        val divList = xmlNode.findChildByTag("div")
        if (divList.isEmpty())
        {
            return
        }
        divList.map{
            if (it.attributes["id"] == "content"){
                // A content div without a style attribute is skipped, since its size lives in its
                // inline style. For example, width 300 becomes "width:300px".
                val elemStyle = it.attributes["style"]?: return@map
                val styleMap =elemStyle.styleStringToHashMap()
                styleMap["width"] = String.format("%dpx", width)
                styleMap["height"] = String.format("%dpx", height)
                it.attributes["style"] = styleMap.toStyleString()
            }
        }
    }

    protected fun _changeScheduleBoardColor(colorCode: String){
        val divList = xmlNode.findChildByTag("div")
        if (divList.isEmpty())
        {
            return
        }
        divList.map {
            if (it.attributes["id"] == "content"){
                // Adds or overwrites background-color in the div's inline style; a div without a
                // style attribute is left unchanged.
                val elemStyle = it.attributes["style"]?: return@map
                val styleMap = elemStyle.styleStringToHashMap()
                styleMap["background-color"] = colorCode
                it.attributes["style"] = styleMap.toStyleString()
            }
        }

    }


    protected fun appendCustomSchedule(hidePanelIfNoSchedule: Boolean = false){
        val divList = xmlNode.findChildByTag("div")
        if (divList.isEmpty())
        {
            return
        }
        var scheduleNode : XmlTreeNode? = null
        // The break leaves only the attribute loop, so when several divs have id "content", the
        // last one in the list is used.
        divList.map {
            for (attr in it.attributes){
                if (attr.key == "id" && attr.value == "content"){
                    scheduleNode = it
                    break
                }
            }
        }
        if(scheduleNode == null){
            return
        }

        // Clearing first means that repeated calls replace the jobs instead of appending them
        // again.
        scheduleNode!!.value = ""
        if(this.scheduleList.isEmpty()){
            if(hidePanelIfNoSchedule){
                // Hiding works only if the div already has a style attribute, because
                // changeCellAttribute edits nothing otherwise.
                changeCellAttribute(scheduleNode!!, "display","none")
            }
            return
        }

        // calendar type 6 takes the jobs without the ScheduleSimple class and padding wrapper
        val htmlStringBuilder = StringBuilder()
        for(job in scheduleList){
            if(this.calendarType == 6){
                htmlStringBuilder.append(job.toHtmlString(""))
            } else {
                htmlStringBuilder.append(job.toHtmlString("ScheduleSimple"))
            }
        }

        // Every type except 6 gets all jobs wrapped in a single div with 8px padding.
        if(this.calendarType != 6) {
            val jobsHtml = htmlStringBuilder.toString()
            htmlStringBuilder.clear()
            htmlStringBuilder.append("<div style=\"padding:8px;\">${jobsHtml}</div>")
        }
        scheduleNode!!.value = htmlStringBuilder.toString()
    }

    // region Calendar Utils
    /**
     * @param month: calendar fill month in the calendar
     * @return [CalendarMonthInfo] first day weekDay and endDay in month.
     */
    protected fun getFirstWeekDayOfYearMonth(year: Int, month: Int): CalendarMonthInfo
    {
        // The month is 1-based and is shifted to Calendar's 0-based months, so 2 becomes
        // Calendar.FEBRUARY. startWeekDay follows DAY_OF_WEEK, where Sunday is 1 and Saturday is
        // 7, and endDay is 28 or 29 for February depending on the leap year.
        val start: Calendar = GregorianCalendar(year, month - 1, 1)
        val startWeekDay = start[Calendar.DAY_OF_WEEK]

        val endDay = start.getActualMaximum(Calendar.DAY_OF_MONTH)
        return CalendarMonthInfo(startWeekDay, endDay)
    }

    fun getWeekDay(year: Int, month: Int, day: Int): Int
    {
        // GregorianCalendar is lenient by default, so out-of-range days roll over; day 0 gives the
        // last day of the previous month.
        val start: Calendar = GregorianCalendar(year, month - 1, day)
        return  start[Calendar.DAY_OF_WEEK]
    }

    protected fun changeCellAttribute(cell: XmlTreeNode, attrName: String, attrValue: String): Boolean
    {
        // Returns false and leaves the cell alone when it has no inline style; an existing entry
        // for attrName is overwritten.
        val elemStyle = cell.attributes["style"]?: return false

        val styleMap = elemStyle.styleStringToHashMap()
        styleMap[attrName] = attrValue

        cell.attributes["style"] = styleMap.toStyleString()
        return true
    }

    // Parses an inline style into a map. For example, "width:10px;color:red;" gives {width=10px,
    // color=red}. Segments without a colon are dropped and nothing is trimmed, so "a: b" maps to
    // " b". A value that contains a colon is kept whole after the first colon.
    fun String.styleStringToHashMap(): HashMap<String, String>
    {
        val res = HashMap<String, String>()
        // The mapped list is discarded; let returns the filled map.
        return this.split(";").filter{ it.contains(":") }.map{
            val (k, v) = it.split(":", limit = 2)
            res.put(k,v)
        }.let{ res }
    }

    // Joins entries as ";key:value" and drops the leading semicolon. For example, {width=300px}
    // gives "width:300px". The order follows HashMap iteration, not the original style. An empty
    // map would make substring(1) throw, but every caller here adds an entry first.
    fun HashMap<String, String>.toStyleString(): String{
        val stringBuilder = StringBuilder()
        this.map{
            stringBuilder.append(String.format(";%s:%s", it.key, it.value))
        }

        return stringBuilder.toString().substring(1)
    }


    // endregion

    fun saveImage(bitmap: Bitmap?){
        if(bitmap == null){
            return
        }
        // The millisecond timestamp gives each save its own file in the work folder.
        val currentTime = System.currentTimeMillis()
        val fileName = String.format("svg_image_%s.png", currentTime)
        val filePath = File(getWorkFolder(), fileName).absolutePath
        saveBitmap(bitmap, filePath)
    }

    fun saveBitmap(bitmap: Bitmap, fullPath: String) {
        try {
            // PNG is lossless, so the quality of 100 is ignored. IOException is printed, not
            // rethrown, so callers cannot tell whether the save succeeded.
            FileOutputStream(fullPath).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
                outputStream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun measureText(fontName: String, fontSize: Int, text: String): Rect {
        var textBounds = Rect()
        // The Paint is shared by every instance through the companion object, so its typeface and
        // size are reset on each call before measuring. The bounds are relative to the baseline
        // origin, so top is usually negative.
        val mPaint = CalendarBase.mPaint
        mPaint.typeface = Typeface.create(fontName, Typeface.NORMAL)
        mPaint.textSize = fontSize.toFloat()
        mPaint.getTextBounds(text, 0, text.length, textBounds)

        return textBounds
    }

    //endregion changeOperation


    companion object
    {
        // A single Paint shared by all CalendarBase instances; measureText reconfigures it on
        // every use.
        val mPaint = Paint()
    }
}
