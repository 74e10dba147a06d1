package com.zenvetia.recognize.swjtu.lang;

/**
 * The languages of the Baidu translation service, each with the code the service takes in its
 * "from" and "to" parameters.
 */
public enum LANG {
    AUTO("auto"), ZH("zh"), TW("cht"), HK("yue"), EN("en"), JP("jp"), KOR("kor"), FRA("fra"),
    SPA("spa"), DE("de"), IT("it"), PT("pt"), RU("ru"), ARA("ara"), TH("th"), EL("el"), NL("nl"),
    PL("pl"), CS("cs"), HU("hu"), ROM("rom"), SK("sk"), SLO("slo"), DAN("dan"), FIN("fin"),
    SWE("swe"), NOR("nor"), ID("id"), MAY("may"), VIE("vie"), TR("tr"), HI("hi"), JAV("jav"),
    CAT("cat"), BAQ("baq"), FIL("fil"), GLG("glg"), HRV("hrv"), ICE("ice"), LIT("lit"),
    BUL("bul"), SRC("src"), UKR("ukr"), TAM("tam"), BOS("bos"), EST("est"), ALB("alb"),
    AZE("aze"), BEL("bel"), CEB("ceb"), COS("cos"), HT("ht"), NEP("nep"), LAV("lav"),
    SWA("swa"), MAC("mac"), PUS("pus");

    private final String mCode;

    LANG(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
