/*
 * Bridges Java to a native word-prediction and dictionary engine through JNI, and every member is
 * static. Initialization goes either straight to a native initialization entry point or through
 * the Rid helpers, which read raw Android resources into byte arrays and pass those arrays to the
 * natives; most native query functions then take a device id argument. Two helpers,
 * initializationUDBRid and initializationRid3, share one file: they copy a raw user dictionary
 * once into USER_DATABASE_NAME under the app's files directory and read it back into a 64 KB
 * buffer. The getString, getReverseString and extractString helpers split char buffers of
 * null-terminated strings into Java strings.
 */
package com.evvelio.ime;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Holds no instance state; constants, natives and helpers are all static, so the class is used
 * without creating an instance.
 */
public class PredictEngine {
	static {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method below can be called.
        try {
            System.loadLibrary("jniPredictEngine");
        } catch (UnsatisfiedLinkError ule) {
            // A failed load is only logged and the class still initializes; each later call to a
            // native method then throws UnsatisfiedLinkError, which is an Error and so passes
            // straight through the catch (RuntimeException) blocks in the helpers below.
            Log.e("libPredictEngine", "WARNING: Could not load jni_libPredict.so natives");
        }
    }
	
	// 語言型態參數之定義
	public static final byte IM_LANGUAGE_AA                           = 0x01;
	/**
	 * Language codes are consecutive from 0x01 to 0x88 in alphabetical order of their two-letter
	 * suffixes; they are meant for the in_cLanguage byte of the initialization natives and the
	 * language argument of the Rid helpers.
	 */
	public static final byte IM_LANGUAGE_AB                           = 0x02;
	public static final byte IM_LANGUAGE_AF                           = 0x03;
	public static final byte IM_LANGUAGE_AM                           = 0x04;
	public static final byte IM_LANGUAGE_AR                           = 0x05;
	public static final byte IM_LANGUAGE_AS                           = 0x06;
	public static final byte IM_LANGUAGE_AY                           = 0x07;
	public static final byte IM_LANGUAGE_AZ                           = 0x08;
	public static final byte IM_LANGUAGE_BA                           = 0x09;
	public static final byte IM_LANGUAGE_BE                           = 0x0A;
	public static final byte IM_LANGUAGE_BG                           = 0x0B;
	public static final byte IM_LANGUAGE_BH                           = 0x0C;
	public static final byte IM_LANGUAGE_BI                           = 0x0D;
	public static final byte IM_LANGUAGE_BN                           = 0x0E;
	public static final byte IM_LANGUAGE_BO                           = 0x0F;
	public static final byte IM_LANGUAGE_BR                           = 0x10;
	public static final byte IM_LANGUAGE_CA                           = 0x11;
	public static final byte IM_LANGUAGE_CO                           = 0x12;
	public static final byte IM_LANGUAGE_CS                           = 0x13;
	public static final byte IM_LANGUAGE_CY                           = 0x14;
	public static final byte IM_LANGUAGE_DA                           = 0x15;
	public static final byte IM_LANGUAGE_DE                           = 0x16;
	public static final byte IM_LANGUAGE_DZ                           = 0x17;
	public static final byte IM_LANGUAGE_EL                           = 0x18;
	public static final byte IM_LANGUAGE_EN                           = 0x19;
	public static final byte IM_LANGUAGE_EO                           = 0x1A;
	public static final byte IM_LANGUAGE_ES                           = 0x1B;	
	public static final byte IM_LANGUAGE_ET                           = 0x1C;
	public static final byte IM_LANGUAGE_EU                           = 0x1D;
	public static final byte IM_LANGUAGE_FA                           = 0x1E;
	public static final byte IM_LANGUAGE_FI                           = 0x1F;
	public static final byte IM_LANGUAGE_FJ                           = 0x20;
	public static final byte IM_LANGUAGE_FO                           = 0x21;
	public static final byte IM_LANGUAGE_FR                           = 0x22;
	public static final byte IM_LANGUAGE_FY                           = 0x23;
	public static final byte IM_LANGUAGE_GA                           = 0x24;
	public static final byte IM_LANGUAGE_GD                           = 0x25;
	public static final byte IM_LANGUAGE_GL                           = 0x26;
	public static final byte IM_LANGUAGE_GN                           = 0x27;
	public static final byte IM_LANGUAGE_GU                           = 0x28;
	public static final byte IM_LANGUAGE_HA                           = 0x29;
	public static final byte IM_LANGUAGE_HI                           = 0x2A;
	public static final byte IM_LANGUAGE_HR                           = 0x2B;
	public static final byte IM_LANGUAGE_HU                           = 0x2C;
	public static final byte IM_LANGUAGE_HY                           = 0x2D;
	public static final byte IM_LANGUAGE_IA                           = 0x2E;
	public static final byte IM_LANGUAGE_IE                           = 0x2F;
	public static final byte IM_LANGUAGE_IK                           = 0x30;
	public static final byte IM_LANGUAGE_IN                           = 0x31;
	public static final byte IM_LANGUAGE_IS                           = 0x32;
	public static final byte IM_LANGUAGE_IT                           = 0x33;
	public static final byte IM_LANGUAGE_IW                           = 0x34;
	public static final byte IM_LANGUAGE_JA                           = 0x35;
	public static final byte IM_LANGUAGE_JI                           = 0x36;
	public static final byte IM_LANGUAGE_JW                           = 0x37;
	public static final byte IM_LANGUAGE_KA                           = 0x38;
	public static final byte IM_LANGUAGE_KK                           = 0x39;
	public static final byte IM_LANGUAGE_KL                           = 0x3A;
	public static final byte IM_LANGUAGE_KM                           = 0x3B;
	public static final byte IM_LANGUAGE_KN                           = 0x3C;
	public static final byte IM_LANGUAGE_KO                           = 0x3D;
	public static final byte IM_LANGUAGE_KS                           = 0x3E;
	public static final byte IM_LANGUAGE_KU                           = 0x3F;
	public static final byte IM_LANGUAGE_KY                           = 0x40;
	public static final byte IM_LANGUAGE_LA                           = 0x41;
	public static final byte IM_LANGUAGE_LN                           = 0x42;
	public static final byte IM_LANGUAGE_LO                           = 0x43;
	public static final byte IM_LANGUAGE_LT                           = 0x44;
	public static final byte IM_LANGUAGE_LV                           = 0x45;
	public static final byte IM_LANGUAGE_MG                           = 0x46;
	public static final byte IM_LANGUAGE_MI                           = 0x47;
	public static final byte IM_LANGUAGE_MK                           = 0x48;
	public static final byte IM_LANGUAGE_ML                           = 0x49;
	public static final byte IM_LANGUAGE_MN                           = 0x4A;
	public static final byte IM_LANGUAGE_MO                           = 0x4B;
	public static final byte IM_LANGUAGE_MR                           = 0x4C;
	public static final byte IM_LANGUAGE_MS                           = 0x4D;
	public static final byte IM_LANGUAGE_MT                           = 0x4E;
	public static final byte IM_LANGUAGE_MY                           = 0x4F;
	public static final byte IM_LANGUAGE_NA                           = 0x50;
	public static final byte IM_LANGUAGE_NE                           = 0x51;
	public static final byte IM_LANGUAGE_NL                           = 0x52;
	public static final byte IM_LANGUAGE_NO                           = 0x53;
	public static final byte IM_LANGUAGE_OC                           = 0x54;
	public static final byte IM_LANGUAGE_OM                           = 0x55;
	public static final byte IM_LANGUAGE_OR                           = 0x56;
	public static final byte IM_LANGUAGE_PA                           = 0x57;
	public static final byte IM_LANGUAGE_PL                           = 0x58;
	public static final byte IM_LANGUAGE_PS                           = 0x59;
	public static final byte IM_LANGUAGE_PT                           = 0x5A;
	public static final byte IM_LANGUAGE_QU                           = 0x5B;
	public static final byte IM_LANGUAGE_RM                           = 0x5C;
	public static final byte IM_LANGUAGE_RN                           = 0x5D;
	public static final byte IM_LANGUAGE_RO                           = 0x5E;
	public static final byte IM_LANGUAGE_RU                           = 0x5F;
	public static final byte IM_LANGUAGE_RW                           = 0x60;
	public static final byte IM_LANGUAGE_SA                           = 0x61;
	public static final byte IM_LANGUAGE_SD                           = 0x62;
	public static final byte IM_LANGUAGE_SG                           = 0x63;
	public static final byte IM_LANGUAGE_SH                           = 0x64;
	public static final byte IM_LANGUAGE_SI                           = 0x65;
	public static final byte IM_LANGUAGE_SK                           = 0x66;
	public static final byte IM_LANGUAGE_SL                           = 0x67;
	public static final byte IM_LANGUAGE_SM                           = 0x68;
	public static final byte IM_LANGUAGE_SN                           = 0x69;
	public static final byte IM_LANGUAGE_SO                           = 0x6A;
	public static final byte IM_LANGUAGE_SQ                           = 0x6B;
	public static final byte IM_LANGUAGE_SR                           = 0x6C;
	public static final byte IM_LANGUAGE_SS                           = 0x6D;
	public static final byte IM_LANGUAGE_ST                           = 0x6E;
	public static final byte IM_LANGUAGE_SU                           = 0x6F;
	public static final byte IM_LANGUAGE_SV                           = 0x70;
	public static final byte IM_LANGUAGE_SW                           = 0x71;
	public static final byte IM_LANGUAGE_TA                           = 0x72;
	public static final byte IM_LANGUAGE_TE                           = 0x73;
	public static final byte IM_LANGUAGE_TG                           = 0x74;
	public static final byte IM_LANGUAGE_TH                           = 0x75;
	public static final byte IM_LANGUAGE_TI                           = 0x76;
	public static final byte IM_LANGUAGE_TK                           = 0x77;
	public static final byte IM_LANGUAGE_TL                           = 0x78;
	public static final byte IM_LANGUAGE_TN                           = 0x79;
	public static final byte IM_LANGUAGE_TO                           = 0x7A;
	public static final byte IM_LANGUAGE_TR                           = 0x7B;
	public static final byte IM_LANGUAGE_TS                           = 0x7C;
	public static final byte IM_LANGUAGE_TT                           = 0x7D;
	public static final byte IM_LANGUAGE_TW                           = 0x7E;
	public static final byte IM_LANGUAGE_UK                           = 0x7F;
	/**
	 * Values above 0x7F need a (byte) cast because Java bytes are signed: 0x80 is stored as -128
	 * and 0x88 as -120, so a comparison with an int literal such as 0x80 must first mask the byte
	 * with & 0xFF.
	 */
	public static final byte IM_LANGUAGE_UR                           =(byte)0x80;
	public static final byte IM_LANGUAGE_UZ                           =(byte)0x81;
	public static final byte IM_LANGUAGE_VI                           =(byte)0x82;
	public static final byte IM_LANGUAGE_VO                           =(byte)0x83;
	public static final byte IM_LANGUAGE_WO                           =(byte)0x84;
	public static final byte IM_LANGUAGE_XH                           =(byte)0x85;
	public static final byte IM_LANGUAGE_YO                           =(byte)0x86;
	public static final byte IM_LANGUAGE_ZH                           =(byte)0x87;
	public static final byte IM_LANGUAGE_ZU                           =(byte)0x88;
	
	
	/**
	 * These codes sit outside the consecutive block, at 0xF0 to 0xF4 and 0xF6, except SR_LATIN
	 * below.
	 */
	public static final byte IM_LANGUAGE_CJ	= (byte)0xF3;
	public static final byte IM_LANGUAGE_JA2	= (byte)0xF4;
	/**
	 * Same value as IM_LANGUAGE_SR (0x6C), so the two names are interchangeable, while the
	 * Cyrillic variant has its own code 0xF1.
	 */
	public static final byte IM_LANGUAGE_SR_LATIN	= (byte)0x6C;
	public static final byte IM_LANGUAGE_SR_CYRILLIC	= (byte)0xF1;
	public static final byte IM_LANGUAGE_ZH2	= (byte)0xF2;
	public static final byte IM_LANGUAGE_HZ	= (byte)0xF0;
	public static final byte IM_LANGUAGE_DY	= (byte)0xF6;
	
	// 國別型態及符號參數之定義
	/*************************************************************************
	 * Country code definitions per ISO 
	*************************************************************************/	
	public static final byte IM_COUNTRY_00             = (byte)0xff;	  /* Reserved for undefined */		
	/**
	 * Country codes are mostly consecutive from 0x01 in the order of the English names in the
	 * trailing comments; IM_COUNTRY_US (0xE1) is declared out of that order but keeps its value
	 * between GB (0xE0) and UM (0xE2). They fill the in_cCountry byte of the initialization
	 * natives.
	 */
	public static final byte IM_COUNTRY_AF             = 0x01;        /* Afghanistan */
	public static final byte IM_COUNTRY_AL             = 0x02;        /* Albania */
	public static final byte IM_COUNTRY_DZ             = 0x03;        /* Algeria */
	public static final byte IM_COUNTRY_AS             = 0x04;        /* AmericanSamoa */
	public static final byte IM_COUNTRY_AD             = 0x05;        /* Andorra */
	public static final byte IM_COUNTRY_AO             = 0x06;       /* Angola */
	public static final byte IM_COUNTRY_AI             = 0x07;        /* Anguilla */
	public static final byte IM_COUNTRY_AQ             = 0x08;        /* Antarctica */
	public static final byte IM_COUNTRY_AG             = 0x09;        /* Antigua And Barbuda */
	public static final byte IM_COUNTRY_AM             = 0x0B;       /* Armenia */
	public static final byte IM_COUNTRY_AR             = 0x0A;       /* Argentina */
	public static final byte IM_COUNTRY_AW             = 0x0C;       /* Aruba */
	public static final byte IM_COUNTRY_AU             = 0x0D;       /* Australia */
	public static final byte IM_COUNTRY_AT             = 0x0E;       /* Austria */
	public static final byte IM_COUNTRY_AZ             = 0x0F;       /* Azerbaijan */
	public static final byte IM_COUNTRY_BS             = 0x10;       /* Bahamas */
	public static final byte IM_COUNTRY_BH             = 0x11;      /* Bahrain */
	public static final byte IM_COUNTRY_BD             = 0x12;      /* Bangladesh */
	public static final byte IM_COUNTRY_BB             = 0x13;      /* Barbados */
	public static final byte IM_COUNTRY_BY             = 0x14;      /* Belarus */
	public static final byte IM_COUNTRY_BE             = 0x15;      /* Belgium */
	public static final byte IM_COUNTRY_BZ             = 0x16;      /* Belize */
	public static final byte IM_COUNTRY_BJ             = 0x17;      /* Benin */
	public static final byte IM_COUNTRY_BM             = 0x18;      /* Bermuda */
	public static final byte IM_COUNTRY_BT             = 0x19;      /* Bhutan */
	public static final byte IM_COUNTRY_BO             = 0x1A;      /* Bolivia */
	public static final byte IM_COUNTRY_BA             = 0x1B;      /* Bosnia-Herzegovina */
	public static final byte IM_COUNTRY_BW             = 0x1C;      /* Botswana */
	public static final byte IM_COUNTRY_BV             = 0x1D;      /* BouvetIsland */
	public static final byte IM_COUNTRY_BR             = 0x1E;      /* Brazil */
	public static final byte IM_COUNTRY_IO             = 0x1F;      /* BritishIndianOcean */
	public static final byte IM_COUNTRY_US             = (byte)0xE1;      /* UnitedStates */
	public static final byte IM_COUNTRY_BN             = 0x20;      /* Brunei Darussalam */
	public static final byte IM_COUNTRY_BG             = 0x21;      /* Bulgaria */
	public static final byte IM_COUNTRY_BF             = 0x22;      /* BurkinaFaso */
	public static final byte IM_COUNTRY_BI             = 0x23;      /* Burundi */
	public static final byte IM_COUNTRY_KH             = 0x24;      /* Cambodia */
	public static final byte IM_COUNTRY_CM             = 0x25;      /* Cameroon */
	public static final byte IM_COUNTRY_CA             = 0x26;      /* Canada */
	public static final byte IM_COUNTRY_CV             = 0x27;      /* Cape Verde */
	public static final byte IM_COUNTRY_KY             = 0x28;      /* CaymanIslands */
	public static final byte IM_COUNTRY_CF             = 0x29;      /* Central African Republic */
	public static final byte IM_COUNTRY_TD             = 0x2A;      /* Chad */
	public static final byte IM_COUNTRY_CL             = 0x2B;      /* Chile */
	public static final byte IM_COUNTRY_CN             = 0x2C;      /* China */
	public static final byte IM_COUNTRY_CX             = 0x2D;      /* ChristmasIsland */
	public static final byte IM_COUNTRY_CC             = 0x2E;      /* CocosIslands */
	public static final byte IM_COUNTRY_CO             = 0x2F;      /* Colombia  */
	public static final byte IM_COUNTRY_KM             = 0x30;      /* Comoros  */
	public static final byte IM_COUNTRY_CG             = 0x32;      /* Congo, Republic of */
	public static final byte IM_COUNTRY_CD             = 0x31;      /* Congo, Democratic Republic of */
	public static final byte IM_COUNTRY_CK             = 0x33;      /* CookIslands */
	public static final byte IM_COUNTRY_CR             = 0x34;      /* CostaRica */
	public static final byte IM_COUNTRY_CI             = 0x35;      /* Cote de D'Ivoire (Ivory Coast) */
	public static final byte IM_COUNTRY_HR             = 0x36;      /* Croatia (Hrvatska)  */
	public static final byte IM_COUNTRY_CU             = 0x37;      /* Cuba */
	public static final byte IM_COUNTRY_CY             = 0x38;      /* Cyprus */
	public static final byte IM_COUNTRY_CZ             = 0x39;      /* Czech Republic  */
	public static final byte IM_COUNTRY_DK             = 0x3A;      /* Denmark */
	public static final byte IM_COUNTRY_DJ             = 0x3B;      /* Djibouti  */
	public static final byte IM_COUNTRY_DM             = 0x3C;      /* Dominica */
	public static final byte IM_COUNTRY_DO             = 0x3D;      /* Dominican Republic */
	public static final byte IM_COUNTRY_TL             = 0x3E;      /* TimorLeste*/
	public static final byte IM_COUNTRY_EC             = 0x3F;      /* Ecuador */
	public static final byte IM_COUNTRY_EG             = 0x40;      /* Egypt  */
	public static final byte IM_COUNTRY_SV             = 0x41;      /* El Salvador  */
	public static final byte IM_COUNTRY_GQ             = 0x42;      /* Equatorial Guinea  */
	public static final byte IM_COUNTRY_ER             = 0x43;      /* Eritrea  */
	public static final byte IM_COUNTRY_EE             = 0x44;      /* Estonia  */
	public static final byte IM_COUNTRY_ET             = 0x45;      /* Ethiopia  */
	public static final byte IM_COUNTRY_FK             = 0x46;      /* FalklandIslands(Malvinas) */
	public static final byte IM_COUNTRY_FO             = 0x47;      /* FaroeIslands  */
	public static final byte IM_COUNTRY_FJ             = 0x48;      /* Fiji */
	public static final byte IM_COUNTRY_FI             = 0x49;      /* Finland  */
	public static final byte IM_COUNTRY_FR             = 0x4A;      /* France */
	public static final byte IM_COUNTRY_FX             = 0x4B;      /* France, Metropolitan */
	public static final byte IM_COUNTRY_GF             = 0x4C;      /* FrenchGuiana */
	public static final byte IM_COUNTRY_PF             = 0x4D;      /* FrenchPolynesia */
	public static final byte IM_COUNTRY_TF             = 0x4E;      /* FrenchSouthern Territories */
	public static final byte IM_COUNTRY_GA             = 0x4F;      /* Gabon */
	public static final byte IM_COUNTRY_GM             = 0x50;      /* Gambia */
	public static final byte IM_COUNTRY_GE             = 0x51;      /* Georgia */
	public static final byte IM_COUNTRY_DE             = 0x52;      /* Germany */
	public static final byte IM_COUNTRY_GH             = 0x53;      /* Ghana  */
	public static final byte IM_COUNTRY_GI             = 0x54;      /* Gibraltar  */
	public static final byte IM_COUNTRY_GR             = 0x55;      /* Greece  */
	public static final byte IM_COUNTRY_GL             = 0x56;      /* Greenland  */
	public static final byte IM_COUNTRY_GD             = 0x57;      /* Grenada */
	public static final byte IM_COUNTRY_GP             = 0x58;      /* Guadeloupe*/
	public static final byte IM_COUNTRY_GU             = 0x59;      /* Guam */
	public static final byte IM_COUNTRY_GT             = 0x5A;      /* Guatemala */
	public static final byte IM_COUNTRY_GN             = 0x5B;      /* Guinea */
	public static final byte IM_COUNTRY_GW             = 0x5C;      /* GuineaBissau */
	public static final byte IM_COUNTRY_GY             = 0x5D;      /* Guyana */
	public static final byte IM_COUNTRY_HT             = 0x5E;      /* Haiti */
	public static final byte IM_COUNTRY_HM             = 0x5F;      /* HeardandMcDonald Islands  */
	public static final byte IM_COUNTRY_HN             = 0x60;      /* Honduras */
	public static final byte IM_COUNTRY_HK             = 0x61;      /* HONGKONG */
	public static final byte IM_COUNTRY_HU             = 0x62;      /* Hungary */
	public static final byte IM_COUNTRY_IS             = 0x63;      /* Iceland */
	public static final byte IM_COUNTRY_IN             = 0x64;      /* India */
	public static final byte IM_COUNTRY_ID             = 0x65;      /* Indonesia */
	public static final byte IM_COUNTRY_IR             = 0x66;      /* Iran */
	public static final byte IM_COUNTRY_IQ             = 0x67;      /* Iraq */
	public static final byte IM_COUNTRY_IE             = 0x68;      /* Ireland */
	public static final byte IM_COUNTRY_IL             = 0x69;      /* Israel */
	public static final byte IM_COUNTRY_IT             = 0x6A;      /* Italy */
	public static final byte IM_COUNTRY_JM             = 0x6B;      /* Jamaica */
	public static final byte IM_COUNTRY_JP             = 0x6C;      /* Japan */
	public static final byte IM_COUNTRY_JO             = 0x6D;      /* Jordan */
	public static final byte IM_COUNTRY_KZ             = 0x6E;      /* Kazakhstan */
	public static final byte IM_COUNTRY_KE             = 0x6F;      /* Kenya */
	public static final byte IM_COUNTRY_KI             = 0x70;      /* Kiribati */
	public static final byte IM_COUNTRY_KP             = 0x71;      /* Korea, North */
	public static final byte IM_COUNTRY_KR             = 0x72;      /* Korea, South */
	public static final byte IM_COUNTRY_KW             = 0x73;      /* Kuwait */
	public static final byte IM_COUNTRY_KG             = 0x74;      /* Kyrgyzstan */
	public static final byte IM_COUNTRY_LA             = 0x75;      /* LaoPeople's Democratic Republic */
	public static final byte IM_COUNTRY_LV             = 0x76;      /* Latvia */
	public static final byte IM_COUNTRY_LB             = 0x77;      /* Lebanon */
	public static final byte IM_COUNTRY_LS             = 0x78;      /* Lesotho */
	public static final byte IM_COUNTRY_LR             = 0x79;      /* Liberia */
	public static final byte IM_COUNTRY_LY             = 0x7A;      /* YAMHIRIYA */
	public static final byte IM_COUNTRY_LI             = 0x7B;      /* LIECHTENSTEIN */
	public static final byte IM_COUNTRY_LT             = 0x7C;      /* Lithuania */
	public static final byte IM_COUNTRY_LU             = 0x7D;      /* Luxembourg */
	public static final byte IM_COUNTRY_MO             = 0x7E;      /* Macau */
	public static final byte IM_COUNTRY_MK             = 0x7F;      /* Macedonia */
	public static final byte IM_COUNTRY_MG             = (byte)0x80;      /* Madagascar */
	public static final byte IM_COUNTRY_MW             = (byte)0x81;      /* Malawi */
	public static final byte IM_COUNTRY_MY             = (byte)0x82;      /* Malaysia */
	public static final byte IM_COUNTRY_MV             = (byte)0x83;      /* Maldives */
	public static final byte IM_COUNTRY_ML             = (byte)0x84;      /* Mali */
	public static final byte IM_COUNTRY_MT             = (byte)0x85;      /* Malta */
	public static final byte IM_COUNTRY_MH             = (byte)0x86;      /* Marshall Islands */
	public static final byte IM_COUNTRY_MQ             = (byte)0x87;      /* Martinique */
	public static final byte IM_COUNTRY_MR             = (byte)0x88;      /* Mauritania */
	public static final byte IM_COUNTRY_MU             = (byte)0x89;      /* Mauritius */
	public static final byte IM_COUNTRY_YT             = (byte)0x8A;      /* MAYOTTE */
	public static final byte IM_COUNTRY_MX             = (byte)0x8B;      /* Mexico */
	public static final byte IM_COUNTRY_FM             = (byte)0x8C;      /* Micronesia */
	public static final byte IM_COUNTRY_MD             = (byte)0x8D;      /* Moldova */
	public static final byte IM_COUNTRY_MC             = (byte)0x8E;      /* Monaco */
	public static final byte IM_COUNTRY_MN             = (byte)0x8F;      /* Mongolia */
	public static final byte IM_COUNTRY_MS             = (byte)0x90; 	   /* Montserrat */
	public static final byte IM_COUNTRY_MA             = (byte)0x91;      /* Morocco */
	public static final byte IM_COUNTRY_MZ             = (byte)0x92;      /* Mozambique  */
	public static final byte IM_COUNTRY_MM             = (byte)0x93;      /* Myanmar */
	public static final byte IM_COUNTRY_NA             = (byte)0x94;      /* Namibia */
	public static final byte IM_COUNTRY_NR             = (byte)0x95;      /* Nauru */
	public static final byte IM_COUNTRY_NP             = (byte)0x96;      /* Nepal */
	public static final byte IM_COUNTRY_NL             = (byte)0x97;      /* Netherlands */
	public static final byte IM_COUNTRY_AN             = (byte)0x98;      /* NetherlandsAntilles */
	public static final byte IM_COUNTRY_NC             = (byte)0x99;      /* NewCaledonia */
	public static final byte IM_COUNTRY_NZ             = (byte)0x9A;      /* NewZealand */
	public static final byte IM_COUNTRY_NI             = (byte)0x9B;      /* Nicaragua */
	public static final byte IM_COUNTRY_NE             = (byte)0x9C;      /* Niger */
	public static final byte IM_COUNTRY_NG             = (byte)0x9D;      /* Nigeria */
	public static final byte IM_COUNTRY_NU             = (byte)0x9E;      /* Niue */
	public static final byte IM_COUNTRY_NF             = (byte)0x9F;      /* NorfolkIsland */
	public static final byte IM_COUNTRY_MP             = (byte)0xA0;      /* NorthernMarianaIslands */
	public static final byte IM_COUNTRY_NO             = (byte)0xA1;      /* Norway */
	public static final byte IM_COUNTRY_OM             = (byte)0xA2;      /* Oman */
	public static final byte IM_COUNTRY_PK             = (byte)0xA3;      /* Pakistan */
	public static final byte IM_COUNTRY_PW             = (byte)0xA4;      /* Palau */
	public static final byte IM_COUNTRY_PS             = (byte)0xA5;      /* Palestine */
	public static final byte IM_COUNTRY_PA             = (byte)0xA6;      /* Panama */
	public static final byte IM_COUNTRY_PG             = (byte)0xA7;      /* PapuaNewGuinea */
	public static final byte IM_COUNTRY_PY             = (byte)0xA8;      /* Paraguay */
	public static final byte IM_COUNTRY_PE             = (byte)0xA9;      /* Peru */
	public static final byte IM_COUNTRY_PH             = (byte)0xAA;      /* Philippines */
	public static final byte IM_COUNTRY_PN             = (byte)0xAB;      /* Pitcairn */
	public static final byte IM_COUNTRY_PL             = (byte)0xAC;      /* Poland */
	public static final byte IM_COUNTRY_PT             = (byte)0xAD;      /* Portugal */
	public static final byte IM_COUNTRY_PR             = (byte)0xAE;      /* PuertoRico */
	public static final byte IM_COUNTRY_QA             = (byte)0xAF;      /* Qatar */
	public static final byte IM_COUNTRY_RE             = (byte)0xB0;      /* Reunion*/
	public static final byte IM_COUNTRY_RO             = (byte)0xB1;      /* Romania */
	public static final byte IM_COUNTRY_RU             = (byte)0xB2;      /* Russian Federation */
	public static final byte IM_COUNTRY_RW             = (byte)0xB3;      /* Rwanda */
	public static final byte IM_COUNTRY_KN             = (byte)0xB4;      /* Saint Kitts and Nevis */
	public static final byte IM_COUNTRY_LC             = (byte)0xB5;      /* Saint Lucia */
	public static final byte IM_COUNTRY_VC             = (byte)0xB6;      /* Saint Vincent and the Grenadines */
	public static final byte IM_COUNTRY_WS             = (byte)0xB7;      /* Samoa */
	public static final byte IM_COUNTRY_SM             = (byte)0xB8;      /* San Marino */
	public static final byte IM_COUNTRY_ST             = (byte)0xB9;      /* Sao Tome and Principe */
	public static final byte IM_COUNTRY_SA             = (byte)0xBA;      /* Saudi Arabia */
	public static final byte IM_COUNTRY_SN             = (byte)0xBB;      /* Senegal */
	public static final byte IM_COUNTRY_SC             = (byte)0xBC;      /* Seychelles */
	public static final byte IM_COUNTRY_SL             = (byte)0xBD;      /* Sierra Leone */
	public static final byte IM_COUNTRY_SG             = (byte)0xBE;      /* Singapore */
	public static final byte IM_COUNTRY_SK             = (byte)0xBF;      /* Slovakia */
	public static final byte IM_COUNTRY_SI             = (byte)0xC0;      /* Slovenia */
	public static final byte IM_COUNTRY_SB             = (byte)0xC1;      /* Solomon Islands */
	public static final byte IM_COUNTRY_SO             = (byte)0xC2;      /* Somalia */
	public static final byte IM_COUNTRY_ZA             = (byte)0xC3;      /* SouthAfrica */
	public static final byte IM_COUNTRY_GS             = (byte)0xC4;      /* SouthGeorgiaandS.Sandwich Islands */
	public static final byte IM_COUNTRY_ES             = (byte)0xC5;      /* Spain */
	public static final byte IM_COUNTRY_LK             = (byte)0xC6;      /* SriLanka */
	public static final byte IM_COUNTRY_SH             = (byte)0xC7;      /* St.Helena */
	public static final byte IM_COUNTRY_PM             = (byte)0xC8;      /* St.Pierre and Miquelon */
	public static final byte IM_COUNTRY_SD             = (byte)0xC9;      /* Sudan */
	public static final byte IM_COUNTRY_SR             = (byte)0xCA;      /* Suriname */
	public static final byte IM_COUNTRY_SJ             = (byte)0xCB;      /* Svalbard and Jan Mayen Islands */
	public static final byte IM_COUNTRY_SZ             = (byte)0xCC;      /* Swaziland */
	public static final byte IM_COUNTRY_SE             = (byte)0xCD;      /* Sweden */
	public static final byte IM_COUNTRY_CH             = (byte)0xCE;      /* Switzerland */
	public static final byte IM_COUNTRY_SY             = (byte)0xCF;      /* SYRIAN ARAB REPUBLIC*/
	public static final byte IM_COUNTRY_TW             = (byte)0xD0;      /* Taiwan */
	public static final byte IM_COUNTRY_TJ             = (byte)0xD1;      /* Tajikistan */
	public static final byte IM_COUNTRY_TZ             = (byte)0xD2;      /* Tanzania */
	public static final byte IM_COUNTRY_TH             = (byte)0xD3;      /* Thailand */
	public static final byte IM_COUNTRY_TG             = (byte)0xD4;      /* Togo */
	public static final byte IM_COUNTRY_TK             = (byte)0xD5;      /* Tokelau */
	public static final byte IM_COUNTRY_TO             = (byte)0xD6;      /* Tonga */
	public static final byte IM_COUNTRY_TT             = (byte)0xD7;      /* TrinidadandTobago */
	public static final byte IM_COUNTRY_TN             = (byte)0xD8;      /* Tunisia */
	public static final byte IM_COUNTRY_TR             = (byte)0xD9;      /* Turkey */
	public static final byte IM_COUNTRY_TM             = (byte)0xDA;      /* Turkmenistan */
	public static final byte IM_COUNTRY_TC             = (byte)0xDB;      /* TurksandCaicosIslands */
	public static final byte IM_COUNTRY_TV             = (byte)0xDC;      /* Tuvalu */
	public static final byte IM_COUNTRY_UG             = (byte)0xDD;      /* Uganda */
	public static final byte IM_COUNTRY_UA             = (byte)0xDE;      /* Ukraine */
	public static final byte IM_COUNTRY_AE             = (byte)0xDF;      /* UnitedArabEmirates */
	public static final byte IM_COUNTRY_GB             = (byte)0xE0;      /* UnitedKingdomofGreatBritain and Northern Ireland */
	public static final byte IM_COUNTRY_UM             = (byte)0xE2;      /* UnitedStatesMinorOutlyingIslands */
	public static final byte IM_COUNTRY_UY             = (byte)0xE3;      /* Uruguay */
	public static final byte IM_COUNTRY_UZ             = (byte)0xE4;      /* Uzbekistan */
	public static final byte IM_COUNTRY_VU             = (byte)0xE5;      /* Vanuatu */
	public static final byte IM_COUNTRY_VA             = (byte)0xE6;      /* Vatican/HolySee */
	public static final byte IM_COUNTRY_VE             = (byte)0xE7;      /* Venezuela */
	public static final byte IM_COUNTRY_VN             = (byte)0xE8;      /* VietNam */
	public static final byte IM_COUNTRY_VG             = (byte)0xE9;      /* VirginIslands (British)*/
	public static final byte IM_COUNTRY_VI             = (byte)0xEA;      /* VirginIslands(U.S.) */
	public static final byte IM_COUNTRY_WF             = (byte)0xEB;      /* WallisandFutunaIslands  */
	public static final byte IM_COUNTRY_EH             = (byte)0xEC;      /* WesternSahara */
	public static final byte IM_COUNTRY_YE             = (byte)0xED;      /* YEMEN */
	public static final byte IM_COUNTRY_YU             = (byte)0xEE;      /* YUGOSLAVIA */
	public static final byte IM_COUNTRY_ZM             = (byte)0xEF;      /* ZAMBIA */
	public static final byte IM_COUNTRY_ZW             = (byte)0xF0;      /* ZIMBABWE */

	/**
	 * Shares 0xEE with IM_COUNTRY_YU, so code that receives this byte cannot tell the two apart.
	 */
	public static final byte IM_COUNTRY_CS             = (byte)0xEE;      /* Serbia and Montenegro */
	
	//***************************************************************************
	//* Completion options
	//***************************************************************************
	public static final int IM_COMPLETION_SAME_LENGTH         = 0x00000001;  /* suggestions are of the same length as the input */
	//***************************************************************************
	//* Prediction options (Input as the options for a prediction function)
	//***************************************************************************
	
	// basic options -- range from bit 0 to bit 7
	public static final int IM_PREDICTION_MODE_WORD_EXACT    	= 0x00000001 ;    
	/**
	 * An alias of WORD_EXACT, so both names set bit 0.
	 */
	public static final int IM_PREDICTION_MODE_WORD_ONLY		=  IM_PREDICTION_MODE_WORD_EXACT;
	public static final int IM_PREDICTION_MODE_ADD_PREFIX	= 0x00000002  ;
	public static final int IM_PREDICTION_MODE_ADD_NGRAM     = 0x00000004 ;
	/**
	 * 0x02 | 0x04 = 0x06; bit 0 (WORD_EXACT) is not part of it, so a caller wanting that bit as
	 * well must OR it in.
	 */
	public static final int IM_PREDICTION_MODE_ALL           = 0x00000006 ; // ADD_PREFIX | ADD_NGRAM
	/**
	 * Bit 3 (0x08) carries no basic option; BROWSE through FULL_AUX take bits 4 to 7.
	 */
	public static final int IM_PREDICTION_MODE_BROWSE        = 0x00000010 ;
	public static final int IM_PREDICTION_MODE_HAT           = 0x00000020 ;
	public static final int IM_PREDICTION_MODE_SINGLE_CHAR   = 0x00000040 ;
	public static final int IM_PREDICTION_MODE_FULL_AUX      = 0x00000080 ;
	// extra options -- to be added to the basic options	
	public static final int IM_PREDICTION_CHECK_ONLY         = 0x00001000 ; 
	public static final int IM_PREDICTION_DONT_CARE_EXACT    = 0x00002000 ;
	public static final int IM_PREDICTION_ONE_PASS           = 0x00004000 ;
	/**
	 * 0x0000400 has only seven hex digits but is still bit 10 (decimal 1024), and 0x000800 below
	 * is bit 11.
	 */
	public static final int IM_PREDICTION_VCODE_FIRST	= 0x0000400;
	public static final int IM_PREDICTION_TONE_SEPARATED = 0x000800;
	public static final int IM_PREDICTION_ACCEPT_PARTIAL = 0x00000200;
	public static final int IM_PREDICTION_PRE_PROCESS    = 0x00000100;
	
	//***************************************************************************
	//* Fuzzy Chinese Options
	//***************************************************************************
	public static final int IM_FUZZY_Z_ZH                        =0x0001;  // Enable (1) or Disable (0) Fuzzy "Z <--> ZH"
	
 	//***************************************************************************
	//* Maximum Value, Size and Length Definition
	//***************************************************************************
	public static final int IM_MAX_WORD_LENGTH                = 128;        //  max lenghth per word including the ending 'C_NULL' code
	/**
	 * Derived, not fixed: 128 - 4 = 124, and changing IM_MAX_WORD_LENGTH to 64 would make this 60.
	 */
	public static final int IM_MAX_INPUT_LENGTH                = IM_MAX_WORD_LENGTH-4;   //  max # of codes per input string excluding the ending 'C_NULL' code.
	public static final int IM_MAX_OUTPUT_LENGTH               = 2047;       //  Max length per candidate
	/**
	 * Fixes the size of the buffer that initializationUDBRid and initializationRid3 fill from the
	 * user dictionary file, so at most 65536 bytes of that file are read.
	 */
	public static final int USER_DATABASE_MAX_LENGTH           = 65536;      //  User dictionary size 64KB
	public static final int IM_CHINESE_SIZE                    = 8192;       //  Max length of Chinese Characters
	/**
	 * Begins with a slash because it is appended to the files-directory path by string
	 * concatenation rather than passed to a File(parent, child) constructor; for a files directory
	 * F the user dictionary is F/tw_ud.dat.
	 */
	public static final String USER_DATABASE_NAME              = "/tw_ud.dat";
	
    //***************************************************************************
    //* Core Dictionary Engine functions' declaration
    //***************************************************************************
    public static native
    int getVerNo ();
    
    /**
     * Takes the dictionary and translation locations as Java strings, unlike the byte-array
     * variants below; none of the helpers in this class calls it.
     */
    public static native int initialization (java.lang.String in_lpstrDictionaryPath,
            java.lang.String in_lpstrTranslPath,
            byte     in_cLanguage,
            byte     in_cCountry);

    /**
     * Called by initializationRid with whole resource contents, or null for an id of 0 or a failed
     * read, in the two byte-array arguments.
     */
    public static native int initialization2(byte[] in_lpbyDictionaryPath,
            byte[] in_lpbyTranslPath,
            byte 	  in_cLanguage,
            byte 	  in_cCountry);
    
    /**
     * Adds the char[] in_lpiVirtualKeyCode argument; initializationRid1 forwards its keypad array
     * here unchanged.
     */
    public static native int initialization3 (byte[] in_lpbyDictionaryPath,
            byte[] in_lpbyTranslPath,            
            byte in_cLanguage,
            byte in_cCountry,
            char[] in_lpiVirtualKeyCode);
    
    /**
     * Adds a third byte array for a user image; initializationRid2 fills it straight from a raw
     * resource, initializationRid3 from the 64 KB copy of the user dictionary file.
     */
    public static native int initialization4 (byte[] in_lpbyDictionaryPath,
            byte[] in_lpbyTranslPath,  
            byte[] in_lpbyUserImagePath,  
            byte in_cLanguage,
            byte in_cCountry,
            char[] in_lpiVirtualKeyCode);    

    /**
     * Takes only a dictionary array, with no language or country byte; insyInitializationKoreanRid
     * supplies it from a raw resource.
     */
    public static native int initializationKorean(byte[] in_lpbyDictionaryPath);
    
    /**
     * Takes a device id, as most natives below do; the Korean path has its own deinitialization
     * counterpart.
     */
    public static native int deinitialization(int iDeviceID);
    
    public static native int deinitializationKorean(int iDeviceID);

    /**
     * Receives a byte buffer with its length beside the device id; IM_FUZZY_Z_ZH is the one fuzzy
     * flag declared in this class.
     */
    public static native int fuzzyChinese(int iDeviceID,byte[] lpInBuff, int iBufferLength);
    
    public static native int getLangInfo(int iDeviceID);
    
    public static native int getTheFirstDiffPosition(int iDeviceID,char[] lpstrSentence, char[] lpstrNewWord);
    
    /**
     * With getVerNo, one of the few natives that take no device id.
     */
    public static native int getLastErrNo();

    public static native int recountInputString( int iDeviceID,
    									  char[] in_lpstrUserData,
                                          char[] in_lpstrInfra,
                                          char[] in_lpstrMark,
                                          char[] in_lpstrOldInput);

    /**
     * The phrase, translation and completion calls pass each char[] buffer next to an int length
     * or size, so a caller that resizes a buffer must keep its paired length in step.
     */
    public static native int predictionPhrase(int iDeviceID,
                                       char[]   in_lpstrCandidateString,
                                       int       in_iStringMaxLength,                                    
                                       char[]   in_lpstrSentenceBuffer,                                        
                                       int       in_iSentenceBufferLength,  
                                       char[]   in_lpstrDictionary,
                                       int        in_iDictionaryLength,
                                       int        in_iPredictionOption);
    
    /**
     * Shares predictionPhrase's parameter list exactly, differing only in the name of the final
     * option int.
     */
    public static native int translationPhrase (int iDeviceID,
                                         char[]   in_lpstrCandidateString,
                                         int       in_iStringMaxLength,                                    
                                         char[]   in_lpstrSentenceBuffer,                                        
                                         int       in_iSentenceBufferLength,  
                                         char[]   in_lpstrDictionary,
                                         int        in_iDictionaryLength,
                                         int        in_iTranslationOption); 

    /**
     * The Completion options constant declared above, IM_COMPLETION_SAME_LENGTH, is the one flag
     * in this class grouped for completion.
     */
    public static native int completion( int iDeviceID,
                                  char[]   in_lpstrCompletionString,
                                  int       in_iStringMaxLength,                                    
                                  char[]   in_lpstrInputSentence,                                        
                                  int       in_iSentenceBufferLength,  
                                  int        in_iCompletionOption);                           
    
    /**
     * initializationUDBRid passes its 64 KB user dictionary buffer here; no separate length
     * argument goes with it.
     */
    public static native int initializationUDB(int iDeviceID,byte[] in_lpbDictionaryBuffer);
    
    public static native int predictionChinesePyZy(int iDeviceID,
                                              char[]  in_lpstrZhuyinInput, 
                                              int      in_iZhuyinInputLength, 
                                              char[]  in_pstrCandidateString, 
                                              int      in_iCandidateStringMaxSize
                                              );

    public static native int translationChinesePyZy(int iDeviceID,
                                               char[]  in_lpstrZhuyinInput, 
			                                   int      in_iZhuyinInputLength, 
			                                   char[]  io_lpstrCandidateString, 
			                                   int      io_iCandidateStringLength, 
			                                   char[]  io_lpBitString,
			                                   int      io_iBitStringLength,
			                                   char[]  in_lpstrInfrastructureString,
			                                   int      in_iInfrastructureStringLength,
			                                   char[]  in_lpstrMarkString,
			                                   int      in_iMarkStringLength
			                                   );
    
    //***************************************************************************
    //* Core user dictionary functions' declaration
    //***************************************************************************
    public static native int userTranslation
      (int iDeviceID,
       char[] in_lpInsyVirtualKeyCode, int in_iKeyCodeCount,
       char[] io_lpsyWordBuffer,       int io_iWordBufferMaxSize,
       char[] io_lpsyHanKeyCodeBuffer, int io_iHanKeyCodeBufferMaxSize,
       int in_iCountryLanguage);
    /**
     * userInit and userSaveToMem each pair a byte[] image with an explicit size, so the image
     * buffer and its stated size travel together.
     */
    public static native int userInit(int iDeviceID, byte[] in_bUserDictionary, int in_iDictionarySize);
    /**
     * userPredict and userAddition end with an in_iCountryLanguage int rather than the separate
     * language and country bytes used at initialization.
     */
    public static native int userPredict(int iDeviceID, char[] in_sInput, int in_iInputLength, char[] io_sWordBuffer, int io_iWordBufferMaxSize, int in_iCountryLanguage);
    public static native int userSaveToMem(int iDeviceID, byte[] in_bUserDictionary, int in_iDictionarySize);
    public static native int userAddition(int iDeviceID, char[] in_sInput, int in_iWordCount, char[] in_sWord, int in_iCountryLanguage);
    public static native int userWordPairPrediction(int iDeviceID, char[] in_sWord1, int in_iNumWord1, char[] io_sWord2, int in_iLocation);
    public static native int userWordPairAddition(int iDeviceID, char[] in_sWord1, int in_iNumWord1, char[] in_sWord2, int in_iNumWord2);
    
    /**
     * The word-level and Chinese calls below mostly follow one pattern: device id, input buffer
     * and its length, output buffer and its size, then an option int where one is present.
     */
    public static native int wordprediction(int iDeviceID,
			char[] in_lpstrInputSentence, int inputSentenceMaxSize,
			char[] io_lpstrCandidateString, int in_iCandidateStringMaxSize,
			int in_iPredictionOption);
    public static native int wordcorrection(int iDeviceID,
			char[] in_lpstrInputSentence, int inputSentenceMaxSize,
			char[] io_lpstrCandidateString, int io_iCandidateStringLength,
			int in_iPredictionOption);
    public static native int predictionByInitial(int iDeviceID,
			char[] in_lpstrInputSentence, int in_iPinYinLength,
			char[] io_lpstrCandidateString,
			int in_iCandidateStringMaxSize, int in_iPredictionOption);
    
    public static native int predictionKorean(int iDeviceID,
			char[] in_lpstrInputSentence, int in_iPinYinLength,
			char[] io_lpstrCandidateString,
			int in_iCandidateStringMaxSize, int in_iPredictionOption);

      public static native int translationByInitial(int iDeviceID,
			char[] in_lpstrInputSentence, int in_iPinYinLength,
			char[] io_lpstrCandidateString, int io_iCandidateStringLength, char[] io_lpstrConvertedZhuyinBuffer, int io_iConvertedZhuyinBufferMaxSize);

    public static native int prediction(int iDeviceID,
			char[] in_lpstrInputSentence, int in_iPinYinLength,
			char[] io_lpstrCandidateString,
			int in_iCandidateStringMaxSize, int in_iPredictionOption);

     public static native int userAssociation(int iDeviceID,
			char[] in_lpstrInput, int in_iInputNo, char[] io_supportList,
			int in_iListMaxSize,char[] io_svalueList, int io_iValueListLength);

    /**
     * Shares its shape with userTranslation: key-code input with its count, two output buffers
     * each with a size, then in_iCountryLanguage.
     */
    public static native int translation
      (int in_iDeviceID,
       char[] in_sVirtualKeyBuff, int in_iVirtualKeyBuffLength,
       char[] io_sCandidateWord, int io_iWord,
       char[] io_iCandidateVirtualKey, int io_iVirtualKey,
       int in_iCountryLanguage);

    
    public static native int association(int iDeviceID,
			char[] in_lpstrInputSentence, int inputSentenceMaxSize,
			char[] io_lpstrCandidateString, int in_iCandidateStringMaxSize);

	/**
	 * Loads the user dictionary into the native engine for deviceId. With a non-zero userDictId
	 * the raw resource is copied to USER_DATABASE_NAME if that file is absent, and the file is
	 * then read into a 64 KB buffer; with 0 the buffer is passed unread. Returns
	 * initializationUDB's result, or 0 when a RuntimeException or IO exception is caught, so a
	 * native result of 0 and a failure look the same to the caller.
	 */
	public static int initializationUDBRid(android.content.Context context, int deviceId, int userDictId)
	{
		int ret = 0;
		// Allocated before the try so the buffer exists even when userDictId is 0; its fixed size
		// is the most that can be read from the file.
		byte []DictFileResrc = new byte[USER_DATABASE_MAX_LENGTH];
		
		try
		{
		// Runtime.gc is only a request to the VM; it runs before the raw resource and the file are
		// read.
		Runtime.getRuntime().gc();
		
		if (userDictId != 0)
		{
			// File's toString is its path, so the concatenation gives the files-directory path
			// with USER_DATABASE_NAME appended.
			File file = new File(context.getFilesDir() + USER_DATABASE_NAME);
				
			// copy the raw user dictionary into the app files directory
			if(!file.exists()){
				// If openRawFile fails it returns null, and write(null) below throws
				// NullPointerException, which the RuntimeException handler catches silently,
				// returning 0.
				byte [] buf = openRawFile(context, userDictId);
				
			    // Builds the same path a second time from the absolute files directory; mkdir
			    // simply returns false when the directory already exists.
			    file = context.getFilesDir();
				file.mkdir();
				
				StringBuilder path = new StringBuilder(file.getAbsolutePath());
			    path.append(USER_DATABASE_NAME);
			    file = new File(path.toString());	
			    // createNewFile returns false without error if the file already exists, and the
			    // stream constructor below would create the file in any case.
			    file.createNewFile();
			    FileOutputStream fileOutputStream = new FileOutputStream(file);
			    fileOutputStream.write(buf);
			    fileOutputStream.close();	
		       }	
			
			// The file opened here is either the existing copy or the one just written, so later
			// calls with the file present read the copy instead of the resource.
			FileInputStream fileInStream = new FileInputStream(file);
			// One read call: it returns at most 65536 bytes and may return fewer, and the returned
			// count is ignored, so the rest of the buffer stays as allocated.
			fileInStream.read(DictFileResrc);
			fileInStream.close();
		}
		
		// Skipped when anything above throws, because it is inside the same try.
		ret = initializationUDB(deviceId,DictFileResrc);
		}

		catch(RuntimeException e) {}
		catch (FileNotFoundException e) {
			// IO failures are printed with a stack trace while RuntimeExceptions are dropped
			// silently; both leave ret at 0.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}    	
		finally
		{
			DictFileResrc = null;
		}
		
		return ret;
	}
	
	/**
	 * Initializes the main engine from raw resources: each non-zero id is read whole by
	 * openRawFile, and an id of 0 or a failed read leaves that argument null. Returns
	 * initialization2's result, or 0 if a RuntimeException is caught; openRawFile absorbs IO
	 * errors itself, so no IOException handler is needed here.
	 */
	public static int initializationRid(android.content.Context context, int dictId, int transId, byte language, byte country)
	{
		int ret = 0;
		
		byte []DictFileResrc = null;
		byte []TransFileResrc = null;
		
		try
		{
		Runtime.getRuntime().gc();
		
		if (dictId != 0)
		DictFileResrc = openRawFile(context, dictId);
		
		if (transId != 0)
		TransFileResrc = openRawFile(context, transId);		
		
		// language and country are forwarded unchanged, e.g. IM_LANGUAGE_ZH together with
		// IM_COUNTRY_TW.
		ret = initialization2(DictFileResrc,TransFileResrc,language,country);
		}

		catch(RuntimeException e) {}
		finally
		{
	     	DictFileResrc = null;
	     	TransFileResrc = null;
		}
		
		return ret;
	}
	
	/**
	 * Same sequence as initializationRid, but also forwards the keypad char array to
	 * initialization3; a null keypad is passed through as is.
	 */
	public static int initializationRid1(android.content.Context context, int dictId, int transId, byte language, byte country, char[] keypad)
	{
		int ret = 0;
		
		byte []DictFileResrc = null;
		byte []TransFileResrc = null;
		
		try
		{
		Runtime.getRuntime().gc();
		
		if (dictId != 0)
		DictFileResrc = openRawFile(context, dictId);
		
		if (transId != 0)
		TransFileResrc = openRawFile(context, transId);
		
		ret = initialization3(DictFileResrc,TransFileResrc,language,country,keypad);
		}

		catch(RuntimeException e) {}
		finally
		{
	     	DictFileResrc = null;
	     	TransFileResrc = null;
		}
		
		return ret;
	}
	
	/**
	 * Adds a third raw resource, transUserId, read straight into memory and passed as the user
	 * image; unlike initializationRid3 it never reads or writes USER_DATABASE_NAME in the files
	 * directory.
	 */
	public static int initializationRid2(android.content.Context context, int dictId, int transId, int transUserId, byte language, byte country, char[] keypad)
	{
		int ret = 0;
		
		byte []DictFileResrc = null;
		byte []TransFileResrc = null;
		byte[] user_image = null; 
		
		try
		{
		Runtime.getRuntime().gc();
		
		if (dictId != 0)
		DictFileResrc = openRawFile(context, dictId);
		
		if (transId != 0)
		TransFileResrc = openRawFile(context, transId);
		
		// An id of 0 passes a null user image to initialization4.
		if (transUserId != 0)
		user_image = openRawFile(context, transUserId);
		
		ret = initialization4(DictFileResrc,TransFileResrc,user_image,language,country,keypad);
		}

		catch(RuntimeException e) {}
		finally
		{
	     	DictFileResrc = null;
	     	TransFileResrc = null;
	     	user_image = null;
		}
		
		return ret;
	}
	
	/**
	 * Like initializationRid2, but the user image comes from USER_DATABASE_NAME in the app's files
	 * directory. That file is created from the transUserId raw resource when it does not exist.
	 * The image is always a 64 KB array, and it is passed to initialization4 even when
	 * transUserId is 0 and no file is read. If reading the user file throws, initialization4 is
	 * never called and the method returns 0, so the main dictionaries are not initialized either.
	 */
	public static int initializationRid3(android.content.Context context, int dictId, int transId, int transUserId, byte language, byte country, char[] keypad)
	{

		int ret = 0;
		
		byte []DictFileResrc = null;
		byte []TransFileResrc = null;
		byte []DictFileResrcIU = new byte[USER_DATABASE_MAX_LENGTH];
		
		try
		{
		Runtime.getRuntime().gc();
		
		if (dictId != 0)
		DictFileResrc = openRawFile(context, dictId);
		
		if (transId != 0)
		TransFileResrc = openRawFile(context, transId);

		// This block matches initializationUDBRid, including the first-use copy to
		// USER_DATABASE_NAME, so both methods read and create the same file.
		if (transUserId != 0)
		{
			File file = new File(context.getFilesDir() + USER_DATABASE_NAME);
				
			// copy the raw user dictionary into the app files directory
			if(!file.exists()){
				// A null result from openRawFile makes write throw NullPointerException, which the
				// RuntimeException handler swallows, leaving ret at 0.
				byte [] buf = openRawFile(context, transUserId);
				
			    file = context.getFilesDir();
				file.mkdir();
				
				StringBuilder path = new StringBuilder(file.getAbsolutePath());
			    path.append(USER_DATABASE_NAME);
			    file = new File(path.toString());	
			    file.createNewFile();
			    FileOutputStream fileOutputStream = new FileOutputStream(file);
			    fileOutputStream.write(buf);
			    fileOutputStream.close();	
		       }	
			
			FileInputStream fileInStream = new FileInputStream(file);
			// Reads at most 65536 bytes in one call and ignores the count, as in
			// initializationUDBRid.
			fileInStream.read(DictFileResrcIU);
			fileInStream.close();
		}
		
		ret = initialization4(DictFileResrc,TransFileResrc,DictFileResrcIU,language,country,keypad);
		}

		catch(RuntimeException e) {}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}    	
		finally
		{
	     	DictFileResrc = null;
	     	TransFileResrc = null;
	     	DictFileResrcIU = null;
		}
		
		return ret;
	
	}
	/**
	 * Returns the strNo-th null-terminated string in multiStr, counting from 0. The buffer must
	 * hold at least strNo + 1 terminators, or indexing runs past the array and
	 * ArrayIndexOutOfBoundsException is thrown. Example: for {'a','b',0,'c',0} and strNo 1, the
	 * first loop consumes 'a','b',0 leaving ptr at 3, the second counts len = 1, and the result is
	 * "c"; strNo 0 gives "ab".
	 */
	public static String extractString(
		char[] multiStr,
		int		 strNo
		)
		{
			int j = 0, ptr = 0, len = 0;
			StringBuffer str = new StringBuffer("");

            // skip the first strNo null-terminated strings
            while (j < strNo)
            {
                // Each null passed counts one string; ptr ends just after the strNo-th terminator,
                // on the first char of the wanted string.
                if(multiStr[ptr++] == 0) {
                	j++;
                }
            }

            // measure the wanted string up to its terminating null
            while (multiStr[ptr + len] != 0)
            {
            	// An empty entry, two adjacent nulls, leaves len at 0 and yields an empty string.
            	len++;
            }
            // append(char[], offset, len) copies exactly len chars starting at ptr.
            str.append(multiStr, ptr, len);
			return new String(str);
		}
	
	/**
	 * Appends up to pLength strings, read in order from pInput, to pList; pLength counts strings,
	 * not chars. Empty entries are consumed but not added, and pList is not cleared first.
	 * Example: {'h','i',0,0,'o','k',0} with pLength 3 adds "hi" and "ok", so the list grows by 2,
	 * not 3. pInput needs at least pLength nulls, or the scan runs off the array.
	 */
	public static void getString(char[] pInput, int pLength,
			List<String> pList) {
		int byteCnt;
		byteCnt = 0;
		
		for (int cnt = 0; cnt < pLength; cnt++) {
			StringBuilder pOneStrBuf = new StringBuilder();

			// get one string
			while (pInput[byteCnt] != 0) {
				pOneStrBuf.append(pInput[byteCnt]);
				byteCnt++;
			}

			// Steps over the terminator so the next pass starts at the next string.
			byteCnt++;
			if (pOneStrBuf.length() > 0)
				pList.add(pOneStrBuf.toString());
		}
	}

	/**
	 * Same walk as getString, but each non-empty entry is reversed before it is added, e.g.
	 * {'a','b','c',0} with pLength 1 adds "cba". StringBuffer.reverse keeps surrogate pairs in
	 * order, so a supplementary character is not split.
	 */
	public static void getReverseString(char[] pInput, int pLength,
			List<String> pList) {
		int byteCnt;
		byteCnt = 0;
		
		for (int cnt = 0; cnt < pLength; cnt++) {
			StringBuffer pOneStrBuf = new StringBuffer();

			// get one string
			while (pInput[byteCnt] != 0) {
				pOneStrBuf.append(pInput[byteCnt]);
				byteCnt++;
			}
			byteCnt++;
			if (pOneStrBuf.length() > 0)
				pList.add(pOneStrBuf.reverse().toString());
		}
	}
	
	/**
	 * Korean counterpart of initializationRid: reads one raw dictionary resource, null for id 0 or
	 * a failed read, passes it to initializationKorean and returns its result, or 0 after a
	 * swallowed RuntimeException.
	 */
	public static int insyInitializationKoreanRid(android.content.Context context, int dictId)
	{
		int ret = 0;
		
		byte []DictFileResrc = null;
		
		try
		{
		Runtime.getRuntime().gc();
		
		if (dictId != 0)
		DictFileResrc = openRawFile(context, dictId);
		
		ret = initializationKorean(DictFileResrc);
		}

		catch(RuntimeException e) {}
		finally
		{
	     	DictFileResrc = null;
		}
		
		
		return ret;
	}

	// reads a raw resource completely into memory, null on failure
	private static byte[] openRawFile(android.content.Context context, int rawId)
	{
		byte[] re = null;
		
		try
		{
		// openRawResource throws Resources.NotFoundException, a RuntimeException, for an unknown
		// id; the handler below turns that into a null result.
		InputStream dbis = context.getResources().openRawResource(rawId);
		
		if (dbis != null)
		{
			// available() is taken as the total size, so the array and the number of bytes read
			// are both bounded by it; an empty resource yields an empty array, not null.
			int lenFileDB = dbis.available();
			byte buf1[] = new byte[lenFileDB];
			int lenRead = 0;
			lenRead = dbis.read(buf1, 0, lenFileDB);
			
			// Repeats reads until lenFileDB bytes are in buf1, copying each chunk in through a
			// temporary array sized to the remainder. Example: with lenFileDB 100 and a first read
			// of 60, one more read of up to 40 fills offsets 60 to 99.
			while (lenRead < lenFileDB)
			{
				int lenRead1 = 0;
				int lenRemain = lenFileDB-lenRead;
				byte buf2[] = new byte[lenRemain];
				lenRead1 = dbis.read(buf2, 0, lenRemain);
				
				// A read that returns 0 stops the loop, leaving the rest of buf1 zero; end of
				// stream instead returns -1, which makes System.arraycopy throw
				// IndexOutOfBoundsException, caught below so the method returns null.
				if (lenRead1 == 0)
				{
					break;
				}
				
			    System.arraycopy(buf2, 0, buf1, lenRead, lenRead1);
			    lenRead += lenRead1;
				
			}
			 
			dbis.close();
			re = buf1;
		}

		}

		catch(IOException e) {}
		catch(RuntimeException e) {}
		
		// null when the stream could not be opened or read; callers forward it to the native
		// initializers just as they do for an id of 0.
		return re;
	}      
}
