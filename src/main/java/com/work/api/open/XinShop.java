/*
 * Wraps each server endpoint the app calls in one method. Each method names a relative path, pairs
 * the caller's request object with a newly created response object of the type that endpoint
 * expects, and passes both with the caller's OnResultDataListener to the inherited requestPost.
 * Results come back only through that listener, so no method returns a value and no call leaves
 * state behind in this class. The two upload methods work differently: they fill a RequestParams
 * by hand, resolve the URL with the inherited clientModelUrl, attach a file part and start a
 * ConnectDataTask upload. Callers reach all of these through the shared instance from getSession.
 */
package com.work.api.open;

import com.http.network.RequestParams;
import com.http.network.listener.OnResultDataListener;
import com.http.network.task.ConnectDataTask;
import com.work.api.open.model.AddAddressReq;
import com.work.api.open.model.AddCartReq;
import com.work.api.open.model.AddCommentReq;
import com.work.api.open.model.AddFavoritesReq;
import com.work.api.open.model.AddressInfoReq;
import com.work.api.open.model.AddressInfoResp;
import com.work.api.open.model.BaseReq;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.CartCountResp;
import com.work.api.open.model.CateListResp;
import com.work.api.open.model.CategoryListResp;
import com.work.api.open.model.CheckVersionResp;
import com.work.api.open.model.CheckedCartReq;
import com.work.api.open.model.CityListReq;
import com.work.api.open.model.CityListResp;
import com.work.api.open.model.CommentImageResp;
import com.work.api.open.model.CommentListReq;
import com.work.api.open.model.CommentListResp;
import com.work.api.open.model.CreateOrderReq;
import com.work.api.open.model.CreateOrderResp;
import com.work.api.open.model.DelAddressReq;
import com.work.api.open.model.DelCartReq;
import com.work.api.open.model.DelFavoritesReq;
import com.work.api.open.model.DeleteAllGoodsReq;
import com.work.api.open.model.EditCartQuantityReq;
import com.work.api.open.model.EditCartQuantityResp;
import com.work.api.open.model.FeedbackReq;
import com.work.api.open.model.GivesellerLikeReq;
import com.work.api.open.model.GoReq;
import com.work.api.open.model.GoodsCommentResp;
import com.work.api.open.model.GoodsInfoReq;
import com.work.api.open.model.GoodsInfoResp;
import com.work.api.open.model.GoodsListResp;
import com.work.api.open.model.JoinEcBuyReq;
import com.work.api.open.model.LatLonReq;
import com.work.api.open.model.ListAddressReq;
import com.work.api.open.model.ListAddressResp;
import com.work.api.open.model.ListCartResp;
import com.work.api.open.model.ListFavoritesReq;
import com.work.api.open.model.ListFavoritesResp;
import com.work.api.open.model.LocationCityInfoResp;
import com.work.api.open.model.LoginReq;
import com.work.api.open.model.LoginResp;
import com.work.api.open.model.MessageReq;
import com.work.api.open.model.MessageResp;
import com.work.api.open.model.MoneyBillReq;
import com.work.api.open.model.MoneyInfoResp;
import com.work.api.open.model.MoneyListReq;
import com.work.api.open.model.MoneyLogResp;
import com.work.api.open.model.OrderInfoReq;
import com.work.api.open.model.OrderInfoResp;
import com.work.api.open.model.OrderListReq;
import com.work.api.open.model.OrderListResp;
import com.work.api.open.model.PayOrderReq;
import com.work.api.open.model.RegisterReq;
import com.work.api.open.model.SelectAllGoodsReq;
import com.work.api.open.model.SellerInfoReq;
import com.work.api.open.model.SellerInfoResp;
import com.work.api.open.model.SellerIsInfoReq;
import com.work.api.open.model.SellerListReq;
import com.work.api.open.model.SellerListResp;
import com.work.api.open.model.ShopConfirmResp;
import com.work.api.open.model.ShopDevpriceResp;
import com.work.api.open.model.SmsLoginDoReq;
import com.work.api.open.model.SmsLogincodeReq;
import com.work.api.open.model.SystemResp;
import com.work.api.open.model.UpdateFaceReq;
import com.work.api.open.model.UpdateMobileReq;
import com.work.api.open.model.UpdatePasswordReq;
import com.work.api.open.model.UpdateUserReq;
import com.work.api.open.model.client.DevpriceReq;
import com.work.api.open.model.client.UploadImageResp;

import java.io.File;

/**
 * Keeps no state beyond the shared instance. Transport work lives in ApiClient, so each method
 * here only picks the path string, the request object and the response type. Because a new
 * response object is built on every call, two calls in flight never share one response instance.
 */
public class XinShop extends ApiClient {

    /**
     * Set on the first getSession call and returned by every later one. Nothing in this class ever
     * resets it.
     */
    private static XinShop INSTANCE;

    /**
     * Builds the instance only while INSTANCE is still null. The first caller pays for
     * construction, and each later call gets that same object back.
     */
    public static XinShop getSession() {
        if (INSTANCE == null)
            INSTANCE = new XinShop();
        return INSTANCE;
    }

    /*--------------------------------------------login--------------------------------------------*/

    public void smslogincode(SmsLogincodeReq reqData, OnResultDataListener listener) {
        // smslogincode, registercode and backpwdcode all take a SmsLogincodeReq and expect only a
        // BaseResp; they differ solely in path. A new code-request endpoint whose reply carries
        // nothing beyond the base response can follow the same shape.
        String url = "login/smslogincode";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void registercode(SmsLogincodeReq reqData, OnResultDataListener listener) {
        String url = "login/registercode";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void backpwdcode(SmsLogincodeReq reqData, OnResultDataListener listener) {
        String url = "login/backpwdcode";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    /**
     * register and backpwd share RegisterReq and a BaseResp reply, so a change to RegisterReq's
     * fields reaches both paths.
     */
    public void register(RegisterReq reqData, OnResultDataListener listener) {
        String url = "login/register";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void backpwd(RegisterReq reqData, OnResultDataListener listener) {
        String url = "login/backpwd";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    /**
     * login and smsLoginDo both pass a LoginResp, so the listener gets the same response type
     * whichever way the user signs in. userInfo below reuses LoginResp as well.
     */
    public void login(LoginReq reqData, OnResultDataListener listener) {
        String url = "login/login";
        requestPost(url, reqData, new LoginResp(), listener);
    }

    public void smsLoginDo(SmsLoginDoReq reqData, OnResultDataListener listener) {
        String url = "login/smsLoginDo";
        requestPost(url, reqData, new LoginResp(), listener);
    }

    /*--------------------------------------------user--------------------------------------------*/

    public void userInfo(OnResultDataListener listener) {
        // Sends an empty BaseReq, so the body holds only what BaseReq and requestPost supply
        // themselves. The call names no user.
        String url = "user/userInfo";
        requestPost(url, new BaseReq(), new LoginResp(), listener);
    }

    /*--------------------------------------------index--------------------------------------------*/

    public void cityList(CityListReq reqData, OnResultDataListener listener) {
        // Takes a CityListReq and expects a CityListResp, the one city-list call in this class;
        // locationCityInfo further down uses a different request and response pair.
        String url = "index/cityList";
        requestPost(url, reqData, new CityListResp(), listener);
    }

    /*--------------------------------------------seller--------------------------------------------*/

    public void sellerList(SellerListReq reqData, OnResultDataListener listener) {
        // sellerList and spellGoodsList further down both use SellerListReq and SellerListResp, so
        // a change to either type affects both listings.
        String url = "seller/sellerList";
        requestPost(url, reqData, new SellerListResp(), listener);
    }

    /**
     * sellerInfo, cateList and goodsList all take a SellerInfoReq; only the path and the response
     * type differ. The same request type also feeds the ecbuygoods calls and two promo calls, so
     * its fields serve many endpoints.
     */
    public void sellerInfo(SellerInfoReq reqData, OnResultDataListener listener) {
        String url = "seller/sellerInfo";
        requestPost(url, reqData, new SellerInfoResp(), listener);
    }

    public void cateList(SellerInfoReq reqData, OnResultDataListener listener) {
        String url = "seller/cateList";
        requestPost(url, reqData, new CateListResp(), listener);
    }

    public void goodsList(SellerInfoReq reqData, OnResultDataListener listener) {
        String url = "seller/goodsList";
        requestPost(url, reqData, new GoodsListResp(), listener);
    }

    /*--------------------------------------------images--------------------------------------------*/

    public void uploadImage(String filePath, OnResultDataListener listener) {
        // Builds RequestParams directly instead of calling requestPost, because a file part must
        // be added. The listener, an empty BaseReq and an UploadImageResp are set on the params
        // object by hand.
        RequestParams params = new RequestParams();
        // Here the path goes through clientModelUrl, while every requestPost call in this class
        // passes a bare path.
        params.url = clientModelUrl("index/uploadImage");
        params.onResultDataListener = listener;
        params.req = new BaseReq();
        params.resp = new UploadImageResp();
        // The File is built straight from the given path, with no existence check before the
        // upload starts. The part name image is the field the server receives.
        params.addFileParam("image", new File(filePath));

        // A new ConnectDataTask is made for each upload. The result reaches the listener stored in
        // params, not a return value.
        new ConnectDataTask(params).uploadFile();
    }

    /**
     * Follows the same hand-built flow as uploadImage but posts to the comment-image path. The
     * file part is named iFile, and the caller's token is sent as a plain text field next to it;
     * CommentImageResp is the response object.
     */
    public void uploadCommentImage(String filePath, String token, OnResultDataListener listener) {
        RequestParams params = new RequestParams();
        params.url = clientModelUrl("ecbuycomment/addimages");
        params.onResultDataListener = listener;
        params.req = new BaseReq();
        params.resp = new CommentImageResp();
        params.addFileParam("iFile", new File(filePath));
        params.addTextParam("token", token);

        new ConnectDataTask(params).uploadFile();
    }

    /*--------------------------------------------others--------------------------------------------*/

    public void updateFace(UpdateFaceReq reqData, OnResultDataListener listener) {
        // updateFace and updateNickname post their request objects and expect only a BaseResp,
        // with no trailing arguments.
        String url = "user/updateFace";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void updateNickname(UpdateUserReq reqData, OnResultDataListener listener) {
        String url = "user/updateNickname";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    /**
     * Unlike the user calls around it, this one accepts trailing args and passes them to
     * requestPost unchanged. A caller that passes none sends an empty array.
     */
    public void updateGender(UpdateUserReq reqData, OnResultDataListener listener, Object... args) {
        String url = "user/updateGender";
        requestPost(url, reqData, new BaseResp(), listener, args);
    }

    public void updateMobileCode(SmsLogincodeReq reqData, OnResultDataListener listener) {
        // updateMobileCode reuses SmsLogincodeReq, the request type of the login code calls, and
        // updateMobile then sends an UpdateMobileReq. Both expect only a BaseResp.
        String url = "user/updateMobileCode";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void updateMobile(UpdateMobileReq reqData, OnResultDataListener listener) {
        String url = "user/updateMobile";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void updatePassword(UpdatePasswordReq reqData, OnResultDataListener listener) {
        // Sends an UpdatePasswordReq and expects only a BaseResp; backpwd above posts to a
        // different path with RegisterReq.
        String url = "user/updatePassword";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    /*--------------------------------------------index--------------------------------------------*/

    public void checkVersion(OnResultDataListener listener) {
        // checkVersion and userAgreement both send an empty BaseReq. Only checkVersion expects a
        // typed reply, CheckVersionResp; userAgreement expects just BaseResp.
        String url = "index/checkVersion";
        requestPost(url, new BaseReq(), new CheckVersionResp(), listener);
    }

    public void userAgreement(OnResultDataListener listener) {
        String url = "index/userAgreement";
        requestPost(url, new BaseReq(), new BaseResp(), listener);
    }

    /*--------------------------------------------address--------------------------------------------*/

    public void addAddress(AddAddressReq reqData, OnResultDataListener listener) {
        // addAddress and updateAddress both send an AddAddressReq and differ only in path.
        // locationCityInfo further down reuses the same request type.
        String url = "address/addAddress";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void listAddress(ListAddressReq reqData, OnResultDataListener listener) {
        // listAddress and addressInfo return ListAddressResp and AddressInfoResp; delAddress needs
        // only a DelAddressReq and a BaseResp.
        String url = "address/listAddress";
        requestPost(url, reqData, new ListAddressResp(), listener);
    }

    public void addressInfo(AddressInfoReq reqData, OnResultDataListener listener) {
        String url = "address/addressInfo";
        requestPost(url, reqData, new AddressInfoResp(), listener);
    }

    public void updateAddress(AddAddressReq reqData, OnResultDataListener listener) {
        String url = "address/updateAddress";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void delAddress(DelAddressReq reqData, OnResultDataListener listener) {
        String url = "address/delAddress";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    /*--------------------------------------------favorites--------------------------------------------*/

    public void addFavorites(AddFavoritesReq reqData, OnResultDataListener listener) {
        // Adding and removing favourites return only BaseResp, so the listener learns just the
        // outcome. Only listFavorites returns data, as ListFavoritesResp, a type the promo list
        // also uses.
        String url = "favorites/addFavorites";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void delFavorites(DelFavoritesReq reqData, OnResultDataListener listener) {
        String url = "favorites/delFavorites";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void listFavorites(ListFavoritesReq reqData, OnResultDataListener listener) {
        String url = "favorites/listFavorites";
        requestPost(url, reqData, new ListFavoritesResp(), listener);
    }

    /*--------------------------------------------seller--------------------------------------------*/

    public void goodsInfo(GoodsInfoReq reqData, OnResultDataListener listener) {
        // Seller-side goods detail. Its ecbuy twin, ecbuyGoodsInfo, uses the same GoodsInfoReq and
        // GoodsInfoResp.
        String url = "seller/goodsInfo";
        requestPost(url, reqData, new GoodsInfoResp(), listener);
    }

    /*--------------------------------------------cart--------------------------------------------*/

    public void addCart(AddCartReq reqData, OnResultDataListener listener) {
        // addCart sends an AddCartReq and listCart sends an empty BaseReq. Only listCart gets cart
        // contents back, as ListCartResp.
        String url = "cart/addCart";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void listCart(OnResultDataListener listener) {
        String url = "cart/listCart";
        requestPost(url, new BaseReq(), new ListCartResp(), listener);
    }

    /**
     * Passes trailing args to requestPost unchanged. Its reply type, EditCartQuantityResp, is also
     * the one checkedCart and selectAllGoods expect.
     */
    public void editCartQuantity(EditCartQuantityReq reqData, OnResultDataListener listener, Object... args) {
        String url = "cart/editCartQuantity";
        requestPost(url, reqData, new EditCartQuantityResp(), listener, args);
    }

    public void delCart(DelCartReq reqData, OnResultDataListener listener) {
        // The path is cart/delSelectCart, not a name matching the method, so search for the path
        // string when tracing this call.
        String url = "cart/delSelectCart";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void cartCount(OnResultDataListener listener) {
        // Sends an empty BaseReq and expects a CartCountResp.
        String url = "cart/cartCount";
        requestPost(url, new BaseReq(), new CartCountResp(), listener);
    }

    public void checkedCart(CheckedCartReq reqData, OnResultDataListener listener) {
        // checkedCart and selectAllGoods both expect EditCartQuantityResp, the same type as
        // editCartQuantity, so one listener branch for that type can serve all three calls.
        String url = "cart/checkedCart";
        requestPost(url, reqData, new EditCartQuantityResp(), listener);
    }

    public void selectAllGoods(SelectAllGoodsReq reqData, OnResultDataListener listener) {
        String url = "cart/selectAllGoods";
        requestPost(url, reqData, new EditCartQuantityResp(), listener);
    }

    public void deleteAllGoods(DeleteAllGoodsReq reqData, OnResultDataListener listener) {
        // deleteAllGoods expects only BaseResp, while selecting all goods above returns an
        // EditCartQuantityResp.
        String url = "cart/deleteAllGoods";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    /*--------------------------------------------purchase--------------------------------------------*/

    public void shopConfirm(LatLonReq reqData, OnResultDataListener listener) {
        // Sends a LatLonReq and expects a ShopConfirmResp. joinEcbuy further down returns that
        // same response type.
        String url = "purchase/shopConfirm";
        requestPost(url, reqData, new ShopConfirmResp(), listener);
    }

    public void createOrder(CreateOrderReq reqData, OnResultDataListener listener) {
        // createOrder and createEcbuy both take a CreateOrderReq and expect a CreateOrderResp.
        // payOrder and ecBuyPayOrder also pass CreateOrderResp, so order creation and payment
        // share one reply type.
        String url = "purchase/createOrder";
        requestPost(url, reqData, new CreateOrderResp(), listener);
    }

    public void purchasecreateGetOrder(GoReq reqData, OnResultDataListener listener) {
        // Takes a GoReq and expects only a BaseResp.
        String url = "purchase/createGetOrder";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    /*--------------------------------------------order--------------------------------------------*/

    public void orderList(OrderListReq reqData, OnResultDataListener listener) {
        // orderList and ecbuyOrder share OrderListReq and OrderListResp; they differ only in the
        // order/ versus ecbuyorder/ prefix.
        String url = "order/orderList";
        requestPost(url, reqData, new OrderListResp(), listener);
    }

    public void orderInfo(OrderInfoReq reqData, OnResultDataListener listener, Object... args) {
        // Most order actions from here on come in pairs. Each order/ method has an ecBuy twin that
        // posts the same OrderInfoReq to the matching ecbuyorder/ path with the same response
        // type, and every one passes its trailing args through unchanged.
        String url = "order/orderInfo";
        requestPost(url, reqData, new OrderInfoResp(), listener, args);
    }

    public void ecBuyOrderInfo(OrderInfoReq reqData, OnResultDataListener listener, Object... args) {
        String url = "ecbuyorder/orderInfo";
        requestPost(url, reqData, new OrderInfoResp(), listener, args);
    }

    public void cancelOrder(OrderInfoReq reqData, OnResultDataListener listener, Object... args) {
        String url = "order/cancelOrder";
        requestPost(url, reqData, new BaseResp(), listener, args);
    }

    public void ecBuyCancelOrder(OrderInfoReq reqData, OnResultDataListener listener, Object... args) {
        String url = "ecbuyorder/cancelOrder";
        requestPost(url, reqData, new BaseResp(), listener, args);
    }

    public void ordergetCancel(OrderInfoReq reqData, OnResultDataListener listener, Object... args) {
        // getCancel has no ecbuyorder twin in this class. Like the other order actions, it sends
        // an OrderInfoReq and expects only a BaseResp.
        String url = "order/getCancel";
        requestPost(url, reqData, new BaseResp(), listener, args);
    }

    public void confirmTake(OrderInfoReq reqData, OnResultDataListener listener, Object... args) {
        String url = "order/confirmTake";
        requestPost(url, reqData, new BaseResp(), listener, args);
    }

    public void ecBuyConfirmTake(OrderInfoReq reqData, OnResultDataListener listener, Object... args) {
        String url = "ecbuyorder/confirmTake";
        requestPost(url, reqData, new BaseResp(), listener, args);
    }

    public void confirmRefund(OrderInfoReq reqData, OnResultDataListener listener, Object... args) {
        String url = "order/confirmRefund";
        requestPost(url, reqData, new BaseResp(), listener, args);
    }

    public void ecBuyConfirmRefund(OrderInfoReq reqData, OnResultDataListener listener, Object... args) {
        String url = "ecbuyorder/confirmRefund";
        requestPost(url, reqData, new BaseResp(), listener, args);
    }

    public void confirmReceipt(OrderInfoReq reqData, OnResultDataListener listener, Object... args) {
        String url = "order/confirmReceipt";
        requestPost(url, reqData, new BaseResp(), listener, args);
    }

    public void ecBuyConfirmReceipt(OrderInfoReq reqData, OnResultDataListener listener, Object... args) {
        String url = "ecbuyorder/confirmReceipt";
        requestPost(url, reqData, new BaseResp(), listener, args);
    }

    public void payOrder(PayOrderReq reqData, OnResultDataListener listener, Object... args) {
        // payOrder posts to purchase/payOrder, but its twin ecBuyPayOrder posts to ecbuy/payOrder
        // rather than an ecbuyorder/ path. Both pass a CreateOrderResp.
        String url = "purchase/payOrder";
        requestPost(url, reqData, new CreateOrderResp(), listener, args);
    }

    public void ecBuyPayOrder(PayOrderReq reqData, OnResultDataListener listener, Object... args) {
        String url = "ecbuy/payOrder";
        requestPost(url, reqData, new CreateOrderResp(), listener, args);
    }

    /*--------------------------------------------order--------------------------------------------*/

    public void hotGoodsList(OnResultDataListener listener) {
        // Sits under the order/ path yet reuses GoodsListResp, the same type as seller/goodsList
        // and ecbuygoods/goodsList. It sends an empty BaseReq.
        String url = "order/hotGoodsList";
        requestPost(url, new BaseReq(), new GoodsListResp(), listener);
    }

    /*--------------------------------------------index--------------------------------------------*/

    public void system(OnResultDataListener listener, Object... args) {
        // Sends an empty BaseReq, expects a SystemResp, and passes trailing args through
        // unchanged.
        String url = "index/system";
        requestPost(url, new BaseReq(), new SystemResp(), listener, args);
    }

    /*--------------------------------------------message--------------------------------------------*/

    public void message(MessageReq reqData, OnResultDataListener listener) {
        // The method message maps to the path messages/index; the method name and the endpoint
        // name differ.
        String url = "messages/index";
        requestPost(url, reqData, new MessageResp(), listener);
    }

    /*--------------------------------------------feedback--------------------------------------------*/

    public void feedback(FeedbackReq reqData, OnResultDataListener listener) {
        // Feedback goes under the index/ path and expects only a BaseResp.
        String url = "index/feedback";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    /*--------------------------------------------ecbuy--------------------------------------------*/

    /*------------------------------------------goods------------------------------------------*/

    public void ecbuyGoodsCateList(SellerInfoReq reqData, OnResultDataListener listener) {
        // The three ecbuygoods calls mirror cateList, goodsList and goodsInfo under seller/, with
        // the same request and response types. Only the path prefix changes.
        String url = "ecbuygoods/cateList";
        requestPost(url, reqData, new CateListResp(), listener);
    }

    public void ecbuyGoodsList(SellerInfoReq reqData, OnResultDataListener listener) {
        String url = "ecbuygoods/goodsList";
        requestPost(url, reqData, new GoodsListResp(), listener);
    }

    public void ecbuyGoodsInfo(GoodsInfoReq reqData, OnResultDataListener listener) {
        String url = "ecbuygoods/goodsInfo";
        requestPost(url, reqData, new GoodsInfoResp(), listener);
    }

    /*--------------------------------------------spell--------------------------------------------*/

    public void spellGoodsList(SellerListReq reqData, OnResultDataListener listener) {
        // Uses SellerListReq and SellerListResp, the pair sellerList uses, for the spell listing.
        String url = "spell/spellGoodsList";
        requestPost(url, reqData, new SellerListResp(), listener);
    }

    /*--------------------------------------------ecbuy--------------------------------------------*/

    public void joinEcbuy(JoinEcBuyReq reqData, OnResultDataListener listener) {
        // Takes a JoinEcBuyReq but expects a ShopConfirmResp, the reply type of
        // purchase/shopConfirm.
        String url = "ecbuy/joinEcbuy";
        requestPost(url, reqData, new ShopConfirmResp(), listener);
    }

    public void getDevprice(DevpriceReq reqData, OnResultDataListener listener) {
        // The path starts with a capitalised Getretailprice and is passed as written. The request
        // type comes from the client model package, and the reply is a ShopDevpriceResp.
        String url = "Getretailprice/devprice";
        requestPost(url, reqData, new ShopDevpriceResp(), listener);
    }

    public void createEcbuy(CreateOrderReq reqData, OnResultDataListener listener) {
        String url = "ecbuy/createEcbuy";
        requestPost(url, reqData, new CreateOrderResp(), listener);
    }

    public void ecbuyOrder(OrderListReq reqData, OnResultDataListener listener) {
        // Lists orders under the ecbuyorder/ prefix with the same request and response types as
        // orderList.
        String url = "ecbuyorder/orderList";
        requestPost(url, reqData, new OrderListResp(), listener);
    }

    /*--------------------------------------------comment--------------------------------------------*/

    public void commentList(CommentListReq reqData, OnResultDataListener listener) {
        // commentList and goodsComment share CommentListReq and CommentListResp and differ only in
        // the ecbuycomment/ versus goodscomment/ prefix. addComment and goodsAddComment pair up
        // the same way with AddCommentReq.
        String url = "ecbuycomment/lists";
        requestPost(url, reqData, new CommentListResp(), listener);
    }

    public void goodsComment(CommentListReq reqData, OnResultDataListener listener) {
        String url = "goodscomment/lists";
        requestPost(url, reqData, new CommentListResp(), listener);
    }

    public void addComment(AddCommentReq reqData, OnResultDataListener listener) {
        String url = "ecbuycomment/add";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void goodsAddComment(AddCommentReq reqData, OnResultDataListener listener) {
        String url = "goodscomment/add";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void commentGoodsList(OrderInfoReq reqData, OnResultDataListener listener) {
        // Takes an OrderInfoReq, the request type of the order actions, and expects a
        // GoodsCommentResp.
        String url = "goodscomment/goodslists";
        requestPost(url, reqData, new GoodsCommentResp(), listener);
    }

    /*--------------------------------------------financial--------------------------------------------*/

    public void moneyLog(MoneyListReq reqData, OnResultDataListener listener) {
        // moneyLog and moneyList send the same MoneyListReq and both expect MoneyLogResp; they
        // differ only in path.
        String url = "financial/moneyLog";
        requestPost(url, reqData, new MoneyLogResp(), listener);
    }

    public void moneyList(MoneyListReq reqData, OnResultDataListener listener) {
        String url = "financial/moneyList";
        requestPost(url, reqData, new MoneyLogResp(), listener);
    }

    public void moneyInfo(OnResultDataListener listener) {
        // moneyInfo sends an empty BaseReq for a MoneyInfoResp. moneyBill sends a MoneyBillReq and
        // gets only a BaseResp.
        String url = "financial/moneyInfo";
        requestPost(url, new BaseReq(), new MoneyInfoResp(), listener);
    }

    public void moneyBill(MoneyBillReq reqData, OnResultDataListener listener) {
        String url = "financial/moneyBill";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    /*--------------------------------------------index--------------------------------------------*/

    public void locationCityInfo(AddAddressReq reqData, OnResultDataListener listener) {
        // Reuses AddAddressReq as its request type and expects a LocationCityInfoResp.
        String url = "index/locationCityInfo";
        requestPost(url, reqData, new LocationCityInfoResp(), listener);
    }

    /*--------------------------------------------promo--------------------------------------------*/

    public void isBindPromoUser(SellerIsInfoReq reqData, OnResultDataListener listener, Object... args) {
        // isBindPromoUser takes a SellerIsInfoReq while bindPromoUser and delPromoUser take a
        // SellerInfoReq. Only the first two pass trailing args to requestPost.
        String url = "promo/isBindPromoUser";
        requestPost(url, reqData, new BaseResp(), listener, args);
    }

    public void bindPromoUser(SellerInfoReq reqData, OnResultDataListener listener, Object... args) {
        String url = "promo/bindPromoUser";
        requestPost(url, reqData, new BaseResp(), listener, args);
    }

    public void delPromoUser(SellerInfoReq reqData, OnResultDataListener listener) {
        String url = "promo/delPromoUser";
        requestPost(url, reqData, new BaseResp(), listener);
    }

    public void listPromoUser(ListFavoritesReq reqData, OnResultDataListener listener) {
        // Reuses ListFavoritesReq and ListFavoritesResp, the favourites listing types, for the
        // promo-user list.
        String url = "promo/listPromoUser";
        requestPost(url, reqData, new ListFavoritesResp(), listener);
    }

    /*--------------------------------------------order--------------------------------------------*/

    public void ordercheck_nopay_get_order(OnResultDataListener listener) {
        // Sends an empty BaseReq and expects only a BaseResp, so any outcome is carried by the
        // base response alone.
        String url = "order/check_nopay_get_order";
        requestPost(url, new BaseReq(), new BaseResp(), listener);
    }

    /*--------------------------------------------seller--------------------------------------------*/

    public void sellerCategoryList(OnResultDataListener listener) {
        // Returns a CategoryListResp, a separate type from the CateListResp that seller/cateList
        // returns.
        String url = "seller/sellerCategoryList";
        requestPost(url, new BaseReq(), new CategoryListResp(), listener);
    }

    public void sellerGivesellerLike(GivesellerLikeReq reqData, OnResultDataListener listener) {
        // The path segment GivesellerLike starts with a capital letter and is passed exactly as
        // written. The call sends a GivesellerLikeReq and expects a BaseResp.
        String url = "seller/GivesellerLike";
        requestPost(url, reqData, new BaseResp(), listener);
    }
}
