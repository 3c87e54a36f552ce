/*
 * Public int constants, one per named style, for code that needs these ids as plain ints. Most
 * fields are initialized in their declarations; three are blank finals assigned in the static
 * block below.
 */
package com.mivinex.lvban;

/** 
 * 样式资源id。
 *  
 */  
public final class ThemeIds {  
      
    /**
     * Fields with initializers are compile-time constants, copied into every class that uses them
     * when that class is compiled, so changing a value here needs those users recompiled too.
     */
    public static final int LvbanEditText = 2131492866;  
    public static final int LvbanListView = 2131492867;  
    /**
     * Blank final: its value comes from the static initializer, so unlike the initialized fields
     * it is not a compile-time constant and cannot serve as a switch case label or annotation
     * value; other classes read it at run time instead of inlining it.
     */
    public static final int LvbanAlertDialg; 
    /**
     * Also a blank final assigned in the static block; see LvbanAlertDialg.
     */
    public static final int FsDialg;  
    public static final int GuessDialg = 2131492870; 
    public static final int LbDialgButton = 2131492872; 
    public static final int FsDialgButton = 2131492873;
    /**
     * Same kind of blank final as LvbanAlertDialg and FsDialg.
     */
    public static final int CautionDialg; 
    public static final int TitleText = 2131492874;
    public static final int TitleText_Large = 2131492875;
    public static final int TitleText_Medium = 2131492876;
    public static final int TitleText_Small = 2131492877;
    public static final int TitleText_Micro = 2131492878;
    public static final int Text = 2131492879;
    public static final int Text_Large = 2131492880;
    public static final int Text_Medium = 2131492881;
    public static final int Text_Small = 2131492882;
    public static final int Text_Micro = 2131492883;
    public static final int SecondText = 2131492884;
    public static final int SecondText_Large = 2131492885;
    public static final int SecondText_Medium = 2131492886;
    public static final int SecondText_Small = 2131492887;
    public static final int SecondText_Micro = 2131492888;
    public static final int LabelText = 2131492889;
    public static final int LabelText_Large = 2131492890;
    public static final int LabelText_Medium = 2131492891;
    public static final int LabelText_Small = 2131492892;
    public static final int LabelText_Micro = 2131492893;
    public static final int ValueText = 2131492894;
    public static final int ValueText_Large = 2131492895;
    public static final int ValueText_Medium = 2131492896;
    public static final int ValueText_Small = 2131492897;
    public static final int ValueText_Micro = 2131492898;
    public static final int ItemText = 2131492899;
    public static final int ItemText_Large = 2131492900;
    public static final int ItemText_Medium = 2131492901;
    public static final int ItemText_Small = 2131492902;
    public static final int ItemText_Micro = 2131492903;
    public static final int PrefsText = 2131492904;
    public static final int PrefsText_Large = 2131492905;
    public static final int PrefsText_Medium = 2131492906;
    public static final int PrefsText_Small = 2131492907;
    public static final int PrefsText_Micro = 2131492908;
    public static final int NameText = 2131492909;
    public static final int NameText_Large = 2131492910;
    public static final int NameText_Medium = 2131492911;
    public static final int NameText_Small = 2131492912;
    public static final int NameText_Micro = 2131492913;
    public static final int FsSecText = 2131492914;
    public static final int FsSecText_Large = 2131492915;
    public static final int FsSecText_Medium = 2131492916;
    public static final int FsSecText_Small = 2131492917;
    public static final int FsSecText_Micro = 2131492918;
    public static final int HintText = 2131492919;   
    
    public static final int AppBaseTheme = 2131492864;
    public static final int AppTheme = 2131492865;
    
    public static final int LBTheme = 2131492920;
    
    public static final int LBLightTheme = 2131492921;
    
    
    static {  
        // Runs once when ThemeIds is initialized; each blank final must be assigned exactly once
        // here, or compilation fails.
        LvbanAlertDialg = 2131492868;
        FsDialg = 2131492869;  
        CautionDialg = 2131492871; 
    }  
  
}
