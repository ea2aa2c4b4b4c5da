/*
 * Runs one ECU flashing job from a screen. The start button either copies an already downloaded
 * flash file into InitClass.pathShuaxie or downloads it from the server in base64 chunks, then
 * hands a JSON job naming that file to MyApp's publicUnit.Excute. The overridden setData takes
 * JSON status messages, including the ones this class builds for download progress and errors. It
 * updates the log, the progress bar and the buttons on the UI thread, and passes most messages on
 * to BaseActivity. mFile is shared by the copy or download step, initScript (which sends its name)
 * and the EVENTEND handler (which deletes it). After a server download with no FAULT, EVENTEND
 * reports the task as completed through inputEINResult.
 */
package com.cy.obdproject.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.widget.ScrollView

import com.cy.obdproject.R
import com.cy.obdproject.app.MyApp
import com.cy.obdproject.base.BaseActivity
import com.cy.obdproject.bean.BaseBean
import com.cy.obdproject.bean.DiagnosticReportBean
import com.cy.obdproject.bean.FlashBean
import com.cy.obdproject.constant.Constant
import com.cy.obdproject.tools.FileUtils
import com.cy.obdproject.tools.LangTools
import com.cy.obdproject.tools.NetTools
import com.cy.obdproject.tools.SPTools
import com.cy.obdproject.tools.StringTools
import com.cy.obdproject.url.Urls
import com.lorvero.iDSE_public.InitClass
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_write_data2.*

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Response

import org.jetbrains.anko.toast
import org.json.JSONArray
import org.json.JSONObject

import sun.misc.BASE64Decoder

class GeneralTaskWriteActivity : BaseActivity(), BaseActivity.ClickMethoListener {
    /**
     * Set true when a run starts and false again at EVENTEND.
     */
    var isStart = false
    /**
     * The file the engine flashes: the local copy or the downloaded name + ".eol". The EVENTEND
     * handler deletes it.
     */
    var mFile:File?=null
    /**
     * Total file length in bytes from the "size" extra, 0 if absent. It drives the chunk ranges
     * and the percentage in download.
     */
    private var size = 0L
    private var code = ""
    private var pfid = ""
    private var sstid = ""
    private var ein = ""
    private var einFromCan=""
    private var name=""
    private var url=""
    /**
     * "1" means url is the path of a file already downloaded to the device; any other value makes
     * the run download from the server.
     */
    var isLocalFile=""
    var beginTime = ""
    var endTime = ""
    private var lastErrorMsg = ""
    var flashFileName=""
    /**
     * Timestamped log lines for the current run, reset on every start.
     */
    var jsonArray: JSONArray = JSONArray()

    /**
     * HTML of the whole log, rebuilt into tv_msg after each message.
     */
    var mData = ""
    /**
     * Cleared by any FAULT message, then checked and reset to true at EVENTEND.
     */
    var success=true
    /**
     * Decoded bytes of every chunk received so far, appended in order and written out after the
     * last chunk.
     */
    private var data: Array<Byte> = arrayOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_data2)
        initView()
    }

    /**
     * Back is ignored while a run has iv_back locked, so the screen can't be left mid-flash.
     */
    override fun onBackPressed() {
        if (iv_back.isClickable) {
            super.onBackPressed()
        }
    }

    private fun initView() {
        // code and name are read without a hasExtra check, so callers must always supply them.
        code = intent.getStringExtra("code")
        if (intent.hasExtra("isLocalFile")){//刷写文件
            isLocalFile = intent.getStringExtra("isLocalFile")
            url = intent.getStringExtra("url")
        }
        if (intent.hasExtra("sstid")){
            sstid = intent.getStringExtra("sstid")
        }
        if (intent.hasExtra("pfid")){
            pfid = intent.getStringExtra("pfid")
        }
        size = intent.getLongExtra("size",0)

        if (intent.hasExtra("ein")){
            ein = intent.getStringExtra("ein")
        }
        if (intent.hasExtra("einFromCan")){
            einFromCan = intent.getStringExtra("einFromCan")
        }

        name = intent.getStringExtra("name")
        tv_eol.text = name
        jsonArray = JSONArray()
        tv_msg.movementMethod = ScrollingMovementMethod.getInstance()
        // Keeps the log view hidden while it holds no text.
        tv_msg.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                if (tv_msg.text.toString() == ""){
                    tv_msg.visibility = View.GONE
                }else{
                    tv_msg.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // doMethod handles clicks on these two views under the strings "btn_start" and "iv_back".
        setClickMethod(btn_start)
        setClickMethod(iv_back)
        progressBar.visibility = View.GONE
        progressBar.progress = 0
    }

    override fun doMethod(string: String) {
        when (string) {
            "iv_back" -> {
                finish()
            }
            "btn_start" -> {
                // beginTime is stamped here and paired with endTime from EVENTEND in the saved
                // flash record.
                val date = Date()
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                beginTime = sdf.format(date)
                isStart = true
                progressBar.progress = 0
                progressBar.visibility = View.VISIBLE
                btn_start.text = getString(R.string.a_sxz)
                // Both buttons stay locked until the EVENTEND handler re-enables them, and
                // onBackPressed checks iv_back for the same purpose.
                iv_back.isClickable = false
                btn_start.isClickable = false
                btn_start.setBackgroundResource(R.drawable.shape_btn_gary)
                jsonArray = JSONArray()
                mData = ""
                // The flash only proceeds when the stored userType is 0.
                if (SPTools.get(this, "userType", 0) == 0){
                    if ("1"==(isLocalFile)){//下载到本地的文件
                        mFile=File(url)
                        // Any old target is deleted first because copyTo without overwrite fails
                        // when the target exists. If the source is missing, mFile stays at url and
                        // initScript sends that name.
                        val target = File(InitClass.pathShuaxie + "/" + name)

                        if (target.exists()){
                            target.delete()
                        }
                        if (mFile!!.exists()){
                            mFile = mFile!!.copyTo(target)
                        }
                        initScript()
                    }else{
                        // Logs the start of the download before the first chunk request.
                        val data = JSONObject()
                        data.put("FUCID", "FLASH_EIN")
                        data.put("RESULT", "SUCCESS")
                        data.put("FUCITEM", "MSGTXT")
                        data.put("DESC", getString(R.string.a_scwjksxz))
                        setData(data.toString())
                        // First chunk starts at offset 0 and is 0x19000 (102400) bytes long, into an
                        // empty buffer.
                        this.data = arrayOf()
                        download(0, 0x19000)
                    }

                }
            }
        }
    }

    /**
     * Synchronized so messages from different threads are parsed one at a time. optString gives ""
     * for absent keys, so a message without RESULT falls into the else branch below.
     */
    @Synchronized
    override fun setData(data: String) {
        val dataObj = JSONObject(data)
        val fucid = dataObj.optString("FUCID")
        val fucitem = dataObj.optString("FUCITEM")
        val result = dataObj.optString("RESULT")
        val outmode = dataObj.optString("OUTMODE")
        val desc = dataObj.optString("DESC")
        val jsonData = dataObj.optJSONArray("DATA")
        val pro = dataObj.optString("PRO")
        val date = Date()
        val sdf = SimpleDateFormat("HH:mm:ss")
        val time = sdf.format(date)
        runOnUiThread {
            var handle = true
            when (fucid) {
                "FLASH_EIN" -> {
                    when (result) {
                        "SUCCESS" -> {
                            when (fucitem) {
                                "MSGTXT" -> {//非数组消息，直接添加进记录列表
                                    jsonArray.put(time+"        " + desc)
                                    //更新记录显示
                                    val arr=JSONArray(jsonArray.toString())
                                    // DESC may be "color###text". With one part it is logged
                                    // plainly. Otherwise the first part becomes the font color
                                    // after '#' and the second is the text, e.g. "00AA00###Done"
                                    // logs Done in green.
                                    var data=desc.split("###")
                                    if (data.size==1){
                                        mData+=time+"        " +TextUtils.htmlEncode(data[0])+ "<br/>"
                                    }else{
                                        mData+= "<font color='#"+TextUtils.htmlEncode(data[0])+"'>"+time+"        "+TextUtils.htmlEncode(data[1])+"</font><br/>"
                                    }
                                    tv_msg.text = Html.fromHtml(mData)
                                    //设置滚动条至最下方
                                    scrollView.post {
                                        scrollView.fullScroll(ScrollView.FOCUS_DOWN)
                                    }

                                }
                                "DATA" -> {//获取刷写时数据内容，暂未用到

                                }
                                "POS" -> {//进度
                                    /**
                                     * 进度增量在0到5之间时直接更新进度条，不再交给父类处理
                                     */
                                    if (
                                        (pro.toInt()-progressBar.progress)<5&&(pro.toInt()-progressBar.progress)>=0
                                    ){
                                        progressBar.progress=pro.toInt()
                                        handle = false
                                    }else{
                                        progressBar.progress=pro.toInt()

                                    }
                                }
                            }


                        }
                        "FAULT" -> {
                            // Any FAULT clears success, whatever its FUCITEM, so completion is not
                            // reported at EVENTEND.
                            success=false
                            when (fucitem) {
                                "ERRORTXT" -> {//错误消息
                                    //更新记录显示
                                    jsonArray.put(time+"        " + desc)

                                    // The entry just added is the last one in the array, so it is
                                    // the one shown in red.
                                    val arr=JSONArray(jsonArray.toString())
                                    //将错误消息以红颜色标记
                                    mData+= "<font color='#FF0000'>"+time+"        " +TextUtils.htmlEncode(arr.get(arr.length()-1).toString())+ "</font><br/>"
                                    tv_msg.text = Html.fromHtml(mData)
                                    //设置滚动条至最下方
                                    scrollView.post {
                                        scrollView.fullScroll(ScrollView.FOCUS_DOWN)
                                    }


                                }

                            }
                        }
                        else -> {
                            // Reached for any RESULT other than SUCCESS or FAULT, including none,
                            // which is how the EVENTEND built in onError arrives.
                            when (fucitem) {
                                "EVENTEND" -> {//刷写完成
                                    isStart = false
                                    progressBar.progress = 0
                                    progressBar.visibility = View.GONE
                                    btn_start.text = getString(R.string.a_kssx)
                                    iv_back.isClickable = true
                                    btn_start.isClickable = true
                                    btn_start.setBackgroundResource(R.drawable.shape_btn_colorprimary)

                                    // mFile must be set by this point; its name is kept for the
                                    // record before the file is deleted.
                                    flashFileName = mFile!!.name
                                    mFile?.delete()
                                    val date = Date()
                                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    endTime = sdf.format(date)

                                    // Only a run that downloaded its file and had no FAULT reports
                                    // completion. Otherwise success is reset so the next run
                                    // starts clean.
                                    if (success&&isLocalFile !="1"){
                                        inputEINResult()

                                    }else{
                                        success=true
                                    }
                                    //将刷写记录写入文件
                                    val datas=ArrayList<Any>()
                                    datas.add(
                                        FlashBean(
                                            beginTime,
                                            endTime,
                                            flashFileName
                                        )
                                    )
                                    // Appends this run's begin time, end time and file name to the
                                    // upgrade report written by FileUtils.
                                    FileUtils.writeTxtToFile(
                                        DiagnosticReportBean(
                                            datas,
                                            "ECU升级信息", "4"
                                        )

                                    )

                                }
                            }
                        }
                    }
                }
            }
            // Every message goes on to BaseActivity except POS updates that moved the bar forward
            // by less than 5.
            if (handle) {
                super.setData(data)
            }
        }
    }

    /**
     * Fetches the bytes [pos, pos+len) and, on success, requests the next range from the callback
     * until the file is complete. Example with size 250000 and len 102400: at (0,102400) PRO is 40
     * and the next call is (102400,102400). That gives PRO 81, and since 307200 ≥ 250000 the last
     * call is (204800,45200). That one reaches 250000 and writes the file.
     */
    private fun download(pos: Long, len: Long) {
        // VCI is sent empty and SSTType fixed at 0. The device id and SCode come from SPTools.
        val param =
            "{\"DId\": \"${SPTools.get(this, "guid", "") as String}\"," +
                    "\"VCI\": \"\"," +
                    "\"SCode\": \"${SPTools.get(this, "sCode", "") as String}\","+
                    "\"SSTId\":\"$sstid\","+
                    "\"SSTType\":\"${0}\","+
                    "\"PFId\":\"$pfid\","+
                    "\"pos\":\"$pos\","+
                    "\"len\":\"$len\""+
                    "}"

        val call =
            OkHttpUtils.postString().url(Urls().downloadProductFile).addHeader(
                "lang",
                LangTools.getLang(this)
            ).mediaType(MediaType.parse("application/json")).content(param)
                .build()
        call.execute(object : Callback<BaseBean>() {
            // Only the FileStream field of the reply is kept, as a string in msg; an absent field
            // gives "".
            override fun parseNetworkResponse(response: Response?, p1: Int): BaseBean {
                val str = response!!.body().string()
                val dataObject = JSONObject(str).optString("FileStream")
                val baseBean = BaseBean()
                baseBean.msg = dataObject
                return baseBean
            }
            // A failed chunk, or a file that can't be saved, is reported as a FAULT, which clears
            // success. No further chunks are requested after it, and EVENTEND ends the run: it
            // unlocks the buttons and deletes the file the chunks go to.
            override fun onError(call: Call?, e: Exception, p2: Int) {
                val data = JSONObject()
                data.put("FUCID", "FLASH_EIN")
                data.put("RESULT", "FAULT")
                data.put("FUCITEM", "ERRORTXT")
                data.put("DESC", getString(R.string.a_scwjxzsbqcs))
                setData(data.toString())
                mFile = File(InitClass.pathShuaxie + "/" + name + ".eol")
                setData(JSONObject().put("FUCID", "FLASH_EIN").put("FUCITEM", "EVENTEND").toString())
            }
            override fun onResponse(t: BaseBean?, p1: Int) {
                // The chunk is base64-decoded and appended to the buffer, so chunks must come back
                // in request order, which the one-at-a-time requests give.
                val base64Decode = BASE64Decoder()
                val decodeToByte = base64Decode.decodeBuffer(t!!.msg.toString())
                val decodeToByte2 = decodeToByte.toTypedArray()
                val decodeTadata=data+decodeToByte2
                data=decodeTadata.copyOf(decodeTadata.size) as Array<Byte>

                // Once pos + len reaches size, the bar goes to 100 and the whole buffer is written
                // as name + ".eol" in the flashing directory.
                if ((pos + len) >= size) {//下载完成
                    //更新进度条
                    val data = JSONObject()
                    data.put("FUCID", "FLASH_EIN")
                    data.put("RESULT", "SUCCESS")
                    data.put("FUCITEM", "POS")
                    data.put("PRO", "100")
                    setData(data.toString())


                    //把文件写到刷写路径下
                    val result =
                        writeTxtFile(
                            this@GeneralTaskWriteActivity.data,
                            InitClass.pathShuaxie, name + ".eol", false
                        )
                    // A written file starts the flash. A failed write goes through onError, which
                    // logs the fault and ends the run.
                    if (result) {
                        downloadNext()

                    } else {
                        onError(null, IOException(), p1)
                    }

                } else {//下载进度
                    val data = JSONObject()
                    data.put("FUCID", "FLASH_EIN")
                    data.put("RESULT", "SUCCESS")
                    data.put("FUCITEM", "POS")
                    //进度按百分比取整
                    data.put("PRO", "${((pos+len)*1f/size*1f*100).toInt()}")
                    setData(data.toString())
                    // If the next full-length chunk would reach the end, it is shortened to the
                    // bytes left, so the last request never asks past size.
                    if ((pos +len+ len) >= size) {//判断下一次下载是否是最后一次
                        val downloadPos = pos + len
                        val downloadLen = size - pos - len
                        download(downloadPos, downloadLen)
                    } else {
                        download(pos + len, len)
                    }
                }

            }

        })
    }

    /**
     * mFile is pointed at the target before writing, so the EVENTEND after a failed write deletes
     * that same path. The parent directories are created when missing, and an existing file is
     * overwritten with the bytes gathered in data.
     */
    fun writeTxtFile(
        content: Array<Byte>,
        filePath: String,
        fileName: String,
        append: Boolean
    ): Boolean {
        mFile = File(filePath + "/" + fileName)

        try {
            if (!mFile!!.getParentFile().exists()) {
                mFile!!.getParentFile().mkdirs()
            }
            val fout = FileOutputStream(mFile)
            //把下载的所有字节写入文件中
            val bt: ByteArray = data.toByteArray()

            //写在文件中
            fout.write(bt)
            fout.close()
        } catch (e: IOException) {
            e.printStackTrace();
            return false
        }

        // Returns true once the file is written, false when it could not be.
        return true
    }

    /**
     * Logs that the download finished, then hands the written file to the engine.
     */
    private fun downloadNext() {
        val data = JSONObject()
        data.put("FUCID", "FLASH_EIN")
        data.put("RESULT", "SUCCESS")
        data.put("FUCITEM", "MSGTXT")
        data.put("DESC", getString(R.string.a_scwjxzwc))
        setData(data.toString())

        initScript()
    }

    @SuppressLint("SimpleDateFormat")
    fun inputEINResult() {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = Date()
        val param =
            "{\"DId\": \"${SPTools.get(this, "guid", "") as String}\"," +
                    "\"VCI\": \"\"," +
                    "\"SCode\": \"${SPTools.get(this, "sCode", "") as String}\","+
                    "\"SSTId\": \"${sstid}\","+
                    "\"PFId\": \"${pfid}\","+
                    "\"SSTCTime\": \"${sdf.format(date)}\","+
                    "\"EIN\": \"${ein}\","+
                    "\"EIN16\": \"${StringTools.byte2hex(ein.toByteArray(Charset.defaultCharset()))}\""+
                    "}"
        NetTools.net_shengchan(param, Urls().completeSSTask, this, object : NetTools.MyCallBack {
            override fun getData(bean: BaseBean?) {
                toast("状态已更新")
            }
        }, "", false, false)
    }


    /**
     * Builds the engine job: CodeSection, Base with FUCID, the car name from SPTools and the OBD
     * IP and port, and Pro with mFile's name and einFromCan. It runs the job through
     * publicUnit.Excute with a one-slot output array and logs the returned value.
     */
    private fun initScript() {
        var arrayOfNulls= arrayOfNulls<String>(1)
        var obdPair = JSONObject().put("IP",  Constant.mDstName)
            .put("Port", Constant.mDstPort)
        var base = JSONObject().put("FUCID", "FLASH_EIN")
            .put("ECU", SPTools.get(this, "carName", "").toString())
            .put("OBD",obdPair)

        var proPair = JSONObject().put("DATA", mFile!!.name).put(
            "EIN", einFromCan

        )

        // CodeSection is the second comma-separated part of code, so code must hold at least one
        // comma.
        var jsonObj = JSONObject()
            .put("CodeSection", code.split(",")[1])
            .put("Base", base)
            .put("Pro", proPair)
        Log.e("cyf123","执行结果 ："+MyApp.getInstance().publicUnit.Excute(jsonObj.toString(),arrayOfNulls))

    }
}
