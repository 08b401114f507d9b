/*
 * Constant event parameter keys shared by event senders, each a case-sensitive camelCase string.
 * Changing a value changes the key any caller emits, while renaming a constant only changes source
 * code.
 */
package com.wa.sdk.track;

public interface WAEventParameterName {

    /**
     * Unlike the plain keys below, this value contains a literal asterisk.
     */
    String CUSTOM_PARAMETER     = "user-define-*";

    /**
     * Same spelling as the loginStatus parameter of LoginTrack.ghwPostThirdPartyLogin and
     * ghwPostWingLogin.
     */
    String LOGINSTATUS         = "loginStatus";
    String USER_ID             = "userId";

    String APPROACH            = "approach";
    String IAP_ID              = "iapId";
    String IAP_NAME            = "iapName";
    String IAP_AMOUNT          = "iapAmount";
    String REGISTER_TIME       = "registerTime";
    String SOURCE              = "source";
    String TASK_ID             = "taskId";
    String TASK_NAME           = "taskName";
    String TASK_STATUS         = "taskStatus";
    /**
     * Distinct from TASK_STATUS ("taskStatus"); the two keys are not interchangeable.
     */
    String STATUS              = "status";
    String TASK_TYPE           = "taskType";
    String TRANSACTION_ID      = "transactionId";
    String IS_FIRST_ENTER      = "isFirstEnter";
    String LEVEL               = "level";
    String CHAPTER             = "chapter";
    String FIGHTING            = "fighting";
    String PAYMENT_TYPE        = "paymentType";
    String ROLE_TYPE           = "roleType";
    String ITEM_NAME           = "itemName";
    String ITEM_ID             = "itemId";
    String ITEM_TYPE           = "itemType";
    String ITEM_AMOUNT         = "itemAmount";
    String GAME_USER_ID        = "gameUserId";
    String GAME_GOLD           = "gameGold";
    String VERTUAL_COIN_AMOUNT = "virtualCoinAmount";
    String VERTUAL_COIN_CURRENCY= "virtualCurrency";
    /**
     * AMOUNT, CURRENCY_AMOUNT and CURRENT_AMOUNT are three separate keys with similar spellings.
     */
    String AMOUNT              = "amount";
    String CURRENCY_AMOUNT     = "currencyAmount";
    String CURRENT_AMOUNT      = "currentAmount";
    String CURRENCY_TYPE       = "currencyType";
    String VIP                 = "vip";
    /**
     * Same spelling as the loginWayCount parameter of LoginTrack.ghwPostLoginWay.
     */
    String LOGINWAYCOUNT       = "loginWayCount";
    String LOGINPLATFORM       = "loginPlatform";
    String SERVER_ID           = "serverId";
    String SUCCESS             = "success";
    String SCORE               = "score";
    String ACCOUNT_TYPE        = "accountType";
    /**
     * The emitted key is the value "bindGameGold", not the constant's name.
     */
    String BINDED_GAME_GOLD    = "bindGameGold";
    String GENDER              = "gender";
    String AGE                 = "age";
    String NICKNAME            = "nickname";
    String DESCRIPTION         = "description";
    String CONTENT_ID          = "contentId";
    String CONTENT_TYPE        = "contentType";
    String PRICE               ="price";
    String PUSERID             ="puserId";
    String SEARCH_STRING       = "searchString";
    String QUANTITY            = "quantity";
    String PLATFORMNAME        = "platformName";
    String GOLD_TYPE           = "goldType";
    /**
     * Same spelling as the showDialog parameter of LoginTrack.ghwShowLoginWindow.
     */
    String SHOWDIALOG          = "showDialog";
}
