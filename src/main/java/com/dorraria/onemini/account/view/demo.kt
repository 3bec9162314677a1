/*
 * Shows a fixed list of prompt phrases in a scrolling list, and when a row is tapped it asks a
 * text-to-speech helper to voice that row's text. onCreate sets the layout and fills mDatas
 * through initData. initView then attaches the lazily built adapter to the recycler view, and the
 * adapter reads from the same mDatas list that the click handler indexes. The voice language comes
 * from the current target language in LanguageManager, not from the group the tapped phrase
 * belongs to. The outcome of each speech request is only logged.
 */
package com.dorraria.onemini.account.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorraria.onemini.R
import com.dorraria.onemini.core.BaseActivity
import com.dorraria.onemini.manager.LanguageManager
import com.dorraria.onemini.mtim.utils.MtUtil
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.MachineTranslateUtil

/**
 * Activity bound to DemoPresenter through BaseActivity's type parameters; its own state is the
 * phrase list plus two lazily created views.
 */
class demo : BaseActivity<demo, DemoPresenter>() {

    /**
     * Log tag for the speech callbacks; its text names the presenter even though the log lines
     * come from this activity.
     */
    private val TAG = "DemoPresenter"

    /**
     * Built on first access, which happens in initView, so mDatas is already filled by then; the
     * adapter is handed mDatas itself, the same list the click handler indexes by position.
     */
    private val translatorListAdapter by lazy {
         DemoListAdapter(R.layout.item_demo, mDatas)
    }


    //View
    private val recyclerView by lazy {
        // Lazy so that the lookup runs after setContentView in onCreate; resolving it before the
        // layout is set would find no view.
        findViewById<RecyclerView>(R.id.recyclerView)
    }

    /**
     * Laid out as twelve consecutive entries per language: a language label, then eleven prompts
     * in the same order for every language. With twelve groups the list holds 144 entries, and
     * prompt n of group k sits at index 12k + n.
     */
    var mDatas = ArrayList<String>()

    /**
     * Supplies the presenter instance through the inherited mPresenter field.
     */
    override fun createPresenter() {
         mPresenter = DemoPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.demo)

        // initData must run before initView so the adapter is first created and attached over a
        // populated list.
        initData()
        initView()
    }

    private fun initData() {
        // Label of group 0; indices 0 through 11 form the first group.
        mDatas.add("中文");
        mDatas.add("请连接OneMini app")
        mDatas.add("连接成功")
        mDatas.add("正在为您呼叫译员，请稍后")
        mDatas.add("译员已接入，服务开始")
        mDatas.add("译员忙，请稍后再拨")
        mDatas.add("通话结束，请前往APP进行服务评价")
        mDatas.add("您的余额不足, 无法发起呼叫, 请前往 APP进行充值")
        mDatas.add("正在录音")
        mDatas.add("录音已保存")
        mDatas.add("我没听清楚, 请再说一遍")
        mDatas.add("你好,我是OneMini 语音助手")

        // Group 1 label at index 12, so tapping position 13 speaks the first English prompt.
        mDatas.add("英文");
        mDatas.add("Please connect to OneMini app");
        mDatas.add("Connected");
        mDatas.add("Calling the interpreter, please wait.");
        mDatas.add("Connected, start communicating");
        mDatas.add("Busy online, please call again");
        mDatas.add("End of the call, Please rate your overall satisfaction with our service on ONE Mini APP.");
        mDatas.add("Can not call due to insufficient balance, please recharge");
        mDatas.add("Recording now");
        mDatas.add("saved");
        mDatas.add("Did not hear you, please speak again");
        mDatas.add("Hello I am OneMini assistant");

        // Group 2 label at index 24, with prompts at 25 to 35 in the same order as the groups
        // above.
        mDatas.add("日语");
        mDatas.add("oneMiniアプリに");
        mDatas.add("接続に成功しました");
        mDatas.add("通訳者をお呼び中です、しばらくお待ちください");
        mDatas.add("通訳者とつながり、サービスが始まります");
        mDatas.add("通訳者とおつなぎできませんでした、後でもう一度試してください");
        mDatas.add("通話が終了したら、アプリにアクセスしてコメントをお書きください。");
        mDatas.add("残高が不足しています。アプリにアクセスしてチャージしてください。");
        mDatas.add("録音中です");
        mDatas.add("録音を既に記憶しました");
        mDatas.add("はっきり聞こえなかったので、もう一度言ってください。");
        mDatas.add("こんにちは、OneMiniボイスアシスタントでございます。");


        mDatas.add("法语 ");
        mDatas.add("Veuillez vous ");
        mDatas.add("Connecté");
        mDatas.add("Appel de l'interprète en cours, veuillez patienter");
        mDatas.add("Connecté, commencez à comiquer");
        mDatas.add("Occupé en ligne, veuillez appeler à nouveau");
        mDatas.add("Fin de l'appel, veuillez évaluer votre satisfaction générale par rapport à  notre service sur une mini-application.");
        mDatas.add("Impossible d'appeler en raison d'un solde insuffisant, veuillez recharger");
        mDatas.add("Enregistrement maintenant");
        mDatas.add("Sauvegardé");
        mDatas.add("On ne vous a pas entendu, veuillez parler à nouveau");
        mDatas.add("Bonjour je suis l'assistant OneMini");


        mDatas.add("德语");
        mDatas.add("Bitte mit der OneMini-App verbinden ");
        mDatas.add("Verbunden");
        mDatas.add("Interpret wird angerufen, bitte warten.");
        mDatas.add("Verbunden, bitte zu sprechen anfangen");
        mDatas.add("Online besetzt, bitte später erneut anrufen");
        mDatas.add("Ende des Gesprächs, bitte bewerten Sie Ihre allgemeine Zufriedenheit mit unserem Service zur OneMini-App.");
        mDatas.add("Anruf aufgrund unzureichendem Guthaben nicht möglich, bitte Guthaben aufladen");
        mDatas.add("Wird jetzt aufgenommen");
        mDatas.add("gespeichert");
        mDatas.add("Ich konnte Sie nicht hören, bitte wiederholen Sie es noch einmal");
        mDatas.add("Hallo, ich bin der OneMini-Assistent");


        mDatas.add("俄语");
        mDatas.add("Пожалуйста, подключитесь к приложению OneMini");
        mDatas.add("Связано");
        mDatas.add("Звоним переводчику, пожалуйста, подождите.");
        mDatas.add("Подключено, начать общение");
        mDatas.add("Занято на линии, пожалуйста, позвоните еще раз");
        mDatas.add("В конце разговора, пожалуйста, оцените, насколько вы удовлетворены нашими услугами OneMini.");
        mDatas.add("Невозможно позвонить из-за недостаточного баланса, пожалуйста, пополните");
        mDatas.add("Сейчас записываем");
        mDatas.add("сохранено");
        mDatas.add("Вас не было слышно, пожалуйста, скажите ещё раз");
        mDatas.add("Здравствуйте, я ассистент OneMini");

        // Group 6 label at index 72.
        mDatas.add("韩语.");
        mDatas.add("원미니 앱에 연결하십시오.");
        mDatas.add("연결되었습니다.");
        mDatas.add("통역가와 연결 중입니다. 잠시만 기다려 주세요.");
        mDatas.add("연결되었습니다. 대화를 시작하세요.");
        mDatas.add("서버 접속이 많아 연결이 어렵습니다. 다시 연결하시기 바랍니다.");
        mDatas.add("통화를 종료하신 뒤, 원미니 앱에 대한 서비스 만족도 평가를 부탁드립니다.");
        mDatas.add(" 균형이 맞지 않아 전화할 수 없습니다. 다시 충전하십시오.");
        mDatas.add("녹음 중입니다.");
        mDatas.add("저장되었습니다.");
        mDatas.add("목소리가 들리지 않습니다. 다시 한 번 말씀해 주세요.");
        mDatas.add("안녕하세요. 원미니(OneMini) 도우미입니다.");


        mDatas.add("意大利");
        mDatas.add("Collegare a OneMini app.");
        mDatas.add("Collegato.");
        mDatas.add("Chiamata all'interprete: attendere, prego");
        mDatas.add("Collegato, comincia a comunicare");
        mDatas.add("Occupato: richiamare, prego");
        mDatas.add("Fine della chiamata; si prega di valutare la propria soddisfazione complessiva del nostro servizio su mini APP.");
        mDatas.add(" mpossibile chiamare per credito insufficiente: ricaricare");
        mDatas.add("In fase di registrazione");
        mDatas.add("salvato.");
        mDatas.add("Non ho sentito, ripetere prego");
        mDatas.add("Salve, sono il tuo assistente OneMini");


        mDatas.add("西班牙");
        mDatas.add("Conéctese a la aplicación OneMini");
        mDatas.add("Conectado.");
        mDatas.add("Llamando al intérprete, por favor espere.");
        mDatas.add("Conectado, empiece a comunicarse");
        mDatas.add("Línea ocupada, llame de nuevo");
        mDatas.add("Fin de la llamada. Califique su satisfacción general con nuestro servicio en la aplicación OneMini.");
        mDatas.add("No se puede llamar por falta de saldo, recargue.");
        mDatas.add("Registrando ahora");
        mDatas.add("guardado.");
        mDatas.add("No le he oído, hable de nuevo");
        mDatas.add("Hola soy el asistente OneMini");


        mDatas.add("葡萄牙语");
        mDatas.add("Conecte à aplicação OneMini");
        mDatas.add("Conectado.");
        mDatas.add("A chamar o intérprete; aguarde.");
        mDatas.add("Conectado; comece a comunicar");
        mDatas.add("Ocupado; telefone novamente");
        mDatas.add("Fim da chamada. Classifique a sua experiência através do nosso serviço na aplicação ONE Mini.");
        mDatas.add("Impossível chamar devido a saldo insuficiente. Faça um carregamento");
        mDatas.add("A gravar.");
        mDatas.add("guardado");
        mDatas.add("Não consegui ouvir. Repita, por favor");
        mDatas.add("Olá! Sou o assistente da OneMini");


        // Group 10 label at index 120.
        mDatas.add("阿拉伯语");
        mDatas.add("يرجي الاتصال بتطبيق OneMini");
        mDatas.add("متصل.");
        mDatas.add("جار مكالمة المترجم، يرجى الانتظار.");
        mDatas.add("متصل، ابدأ التواصل");
        mDatas.add("لخط مشغول، يرجى معاودة الاتصال");
        mDatas.add("نهاية المكالمة، يرجى تقييم رضائك العام عن خدمتنا في تطبيق OneMini.");
        mDatas.add(" لا يوجد لديك رصيد كافي لا يمكن إجراء المكالمة، يرجى إعادة الشحن");
        mDatas.add("جار التسجيل الآن");
        mDatas.add("تم الحفظ");
        mDatas.add("لم اسمعك، يرجى التحدث مرة أخرى");
        mDatas.add("مرحبا أنا مساعد تطبيق OneMini");

        // Last group: its label is at index 132 and its final prompt at 143 closes the list.
        mDatas.add("泰语");
        mDatas.add("โปรดเชื่อมต่อกับแอป OneMini");
        mDatas.add("เชื่อมต่อแล้ว.");
        mDatas.add("กำลังโทรหาล่ามโปรดรอสักครู่");
        mDatas.add("เชื่อมต่อแล้ว เริ่มการสื่อสาร");
        mDatas.add("ออนไลน์ไม่ว่าง โปรดโทรมาอีกครั้ง");
        mDatas.add("สิ้นสุดการโทร โปรดประเมินความพึงพอใจโดยรวมของคุณที่มีต่อบริการของเราในแอป OneMini");
        mDatas.add("ไม่สามารถโทรเนื่องจากยอดเงินไม่เพียงพอโปรดเติมเงิน");
        mDatas.add("กำลังบันทึก");
        mDatas.add("บันทึกแล้ว");
        mDatas.add("ฉันไม่ได้ยินคุณ โปรดพูดอีกครั้ง");
        mDatas.add("สวัสดีฉันเป็นผู้ช่วย OneMini");

    }

    private fun initView() {
        // Vertical linear layout; reading the adapter property here is what triggers its lazy
        // creation.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = translatorListAdapter

        // Every position is handled alike, so tapping a language label also sends that label's
        // text to playVoice.
        translatorListAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // i is the adapter position, used directly as the index into mDatas. Both MtUtil
                // lookups use the target langId read at tap time, so changing the target language
                // changes how every later tap is voiced, whichever group the phrase is from.
                playVoice(MtUtil.getMicrosoftLan(LanguageManager.getInstance().target.langId),
                        MtUtil.getTtsLan(LanguageManager.getInstance().target.langId),
                        mDatas.get(i))
            }
        })
        // Asks the list to rebind all rows now that the adapter is attached.
        translatorListAdapter.notifyDataSetChanged()
    }

    /**
     * ft and tt are the two language codes from the MtUtil lookups and get is the text to voice.
     * The request goes through the MachineTranslateUtil singleton, and its result comes back
     * through the OnTtsListener callback rather than as a return value.
     */
    private fun playVoice(ft: String, tt: String, get: String) {
        MachineTranslateUtil.getInstance().getVoice(ft, tt, get,
                object : MachineTranslateUtil.OnTtsListener{
                    // Only logs the returned path; nothing in this activity plays the file or
                    // keeps the path.
                    override fun onSuccess(filepath: String?) {
                        LogUtils.i(TAG, filepath)
                    }

                    // A failure is only logged, so the screen shows nothing when a request fails.
                    override fun onFail(msg: String?) {
                        LogUtils.i(TAG, msg)
                    }

                })
    }

    /**
     * A nested class rather than an inner one, so it keeps no reference to the activity; item_demo
     * is the row layout id passed to BaseQuickAdapter.
     */
    class DemoListAdapter(item_demo: Int, data : List<String> ) :
            BaseQuickAdapter<String, BaseViewHolder>(item_demo, data){

        /**
         * A null helper skips binding; otherwise the row's tv TextView shows the item string for
         * that position.
         */
        override fun convert(helper: BaseViewHolder?, item: String?) {
            helper?.let { it.getView<TextView>(R.id.tv).text = item }
        }
    }

}
