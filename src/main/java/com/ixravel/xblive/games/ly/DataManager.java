/*
 * Turns raw game message bytes into response objects by reflection, following field layouts read
 * from the asset LYNetMessage.json. The JSON is parsed on first use and kept in data; its S2C
 * section holds message layouts by tag and its STRUCT section holds layouts for nested records.
 * initWithByte and initWithByteBystuct walk a layout's field list, move a running offset, copy
 * each field's bytes and pass them to setter. setter converts the bytes by type name and writes
 * the declared field of the same name. Nested struct fields are split into fixed-length chunks,
 * and each chunk is decoded through initWithByteBystuct.
 */
package com.ixravel.xblive.games.ly;

import com.google.gson.Gson;
import com.ixravel.xblive.activities.MyApplication;
import com.ixravel.xblive.games.ly.been.LYNetMessage;
import com.ixravel.xblive.games.ly.been.response.AgainLoginRes;
import com.ixravel.xblive.games.ly.been.response.BaseStuct;
import com.ixravel.xblive.games.ly.utils.ChatUtils;
import com.ixravel.xblive.games.ly.utils.FormatTransfer;
import com.ixravel.xblive.tools.FileUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

    /**
     * For OP_STRUCT, value_name must match three things: a class simple name in this package, a
     * key in the STRUCT section and a field on the outer object.
     */
    private static String PACKAGENAME="com.ixravel.xblive.games.ly.been.response.";
    /**
     * Parsed asset JSON, cached after the first successful load.
     */
    private JSONObject data;
    /**
     * Returns the S2C section of the layout table, loading the asset first if needed.
     */
    private JSONObject getJsonData() throws JSONException {
        if (data==null){
            try {
                data = getData();
                return data.getJSONObject("S2C");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return  data.getJSONObject("S2C");
    }
    /**
     * Reads the asset through the application context; a parse failure is printed and leaves data
     * null, so the next call reads the file again.
     */
    public JSONObject getData() {
        if (data==null){
            try {
                data= new JSONObject(FileUtils.getFromAssets(MyApplication.getContext(),"LYNetMessage.json"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return  data;
    }
    /**
     * Returns the STRUCT section, which holds the layouts for records nested inside messages.
     */
    private JSONObject getStuctData() throws JSONException {
        if (data==null){
            data=getData();
            return  data.getJSONObject("STRUCT");
        }
        return  data.getJSONObject("STRUCT");
    }

    /**
     * Gson maps the layout stored under tag onto LYNetMessage; a missing tag is printed and gives
     * null.
     */
    private LYNetMessage getObjFromAssetsWithStuct(String tag){
        LYNetMessage lyNetMessage =null;
        try {
            JSONObject jsonObject = getStuctData().getJSONObject(tag);
            lyNetMessage = new Gson().fromJson(jsonObject.toString(), LYNetMessage.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lyNetMessage;
    }

    private LYNetMessage getObjFromAssetsWithTag(String tag){
        LYNetMessage lyNetMessage =null;
        try {
            JSONObject jsonObject = getJsonData().getJSONObject(tag);
            lyNetMessage = new Gson().fromJson(jsonObject.toString(), LYNetMessage.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lyNetMessage;
    }

    /**
     * Same walk as initWithByte, but it uses STRUCT layouts and has no variable-length fields, so
     * each field takes exactly value_byte bytes.
     */
    public void initWithByteBystuct(Object object,String tag,byte[] datas){
        try {
         LYNetMessage lyNetMessage=getObjFromAssetsWithStuct(tag);
        if (lyNetMessage==null){
            throw  new NullPointerException("无法读取到tag标记内容");
        }
         // Running start position; each field's value_offset is added before reading. Offsets 0, 4
         // and 1 give starts of 0, 4 and 5.
         int lenght=0;
         byte[] temp;
         for (LYNetMessage.GameDataBean gameData:lyNetMessage.getGame_data()){
             lenght+=gameData.getValue_offset();
             // Decoding ends at the first field that starts past the buffer or would run past its
             // end, and later fields keep their defaults.
             if (datas .length>lenght) {
                     temp=new byte[gameData.getValue_byte()];
                     if (temp.length > datas.length - lenght) {
                         return;
                     }
                     System.arraycopy(datas, lenght, temp, 0, temp.length);
                     //反射
                     setter(object, gameData,temp);
             }else {
                 return;
             }

         }
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }


    public void initWithByte(Object object,String tag,byte[] datas){
        try {
        // -1 means the variable length for AgainLoginRes has not been set yet.
        int count=-1;
        LYNetMessage lyNetMessage=getObjFromAssetsWithTag(tag);
        if (lyNetMessage==null){
            throw  new NullPointerException("无法读取到tag标记内容");
        }
        int lenght=0;
        byte[] temp;
        for (LYNetMessage.GameDataBean gameData:lyNetMessage.getGame_data()){
            lenght+=gameData.getValue_offset();
            if (datas .length>lenght) {
                // For AgainLoginRes, reaching cPlayerNum sets count to the buffer's first byte
                // times 180; a first byte of 2 gives 360. The byte is signed, so values of 0x80
                // and above give a negative count.
                if (object instanceof  AgainLoginRes){
                    if (gameData.getValue_name().equals("cPlayerNum")){
                        count =(int)datas[0]*180;
                    }
                }
                // A value_byte of 0 marks a variable-length field. For AgainLoginRes it takes
                // count bytes, or ends decoding if count is negative. For other types it takes
                // everything from the offset to the end, so a 20-byte buffer at offset 12 gives 8
                // bytes.
                if (gameData.getValue_byte()==0) {
                    if (object instanceof AgainLoginRes) {
                        if (count<0){
                            return;
                        }else {
                            temp = new byte[count];
                        }
                    }else {
                        temp = new byte[datas.length - lenght];
                    }

                }else {
                    temp=new byte[gameData.getValue_byte()];
                }
                if (temp.length > datas.length - lenght) {
                    return;
                }
                System.arraycopy(datas, lenght, temp, 0, temp.length);
                //反射
                setter(object, gameData,temp);
            }else {
                return;
            }

        }
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    /**
     * Finds the field by value_name among the class's own declared fields, not inherited ones. An
     * unknown type name leaves the field unchanged, and a missing field or a type mismatch is only
     * printed.
     */
    private void setter(Object object,LYNetMessage.GameDataBean gameData,byte[] temp){

        try {
                final Field field=object.getClass().getDeclaredField(gameData.getValue_name());
                try {
                    field.setAccessible(true);
                    switch (gameData.getValue_type()){
                        case "OP_INT":
                            // OP_INT, OP_ULONG, OP_LONG and OP_UINT all go through lBytesToInt, so
                            // each of them yields an int value.
                            field.set(object,FormatTransfer.lBytesToInt(temp));
                            break;
                        case "OP_CHAR":
                            // OP_CHAR and OP_BYTE both store only the first byte of the slice.
                            field.set(object,temp[0]);
                            break;
                        case "OP_CS":
                            // Converted using the field's declared byte length, not the slice
                            // length.
                            field.set(object, ChatUtils.ByteArraytoString(temp,gameData.getValue_byte()));
                            break;
                        case "OP_BYTE":
                            field.set(object,temp[0]);
                            break;
                        case "OP_ULONG":
                            field.set(object,FormatTransfer.lBytesToInt(temp));
                            break;
                        case "OP_IA":{
                            List<Integer> values=new ArrayList<>();
                            // Reads value_byte/4 four-byte ints. With value_byte 12, it reads
                            // bytes 0–3, 4–7 and 8–11, and any remainder is ignored.
                            for (int i=0;i<gameData.getValue_byte()/4;i++){
                                byte[] longbytes=new byte[4];
                                System.arraycopy(temp,i*4,longbytes,0,longbytes.length);
                                values.add(FormatTransfer.lBytesToInt(longbytes));
                            }
                            field.set(object,values);
                            break;
                        }

                        case "OP_LONG":
                            field.set(object,FormatTransfer.lBytesToInt(temp));
                            break;
                        case "OP_UINT":
                            field.set(object,FormatTransfer.lBytesToInt(temp ));
                            break;
                        case "OP_LLONG":
                            field.set(object,FormatTransfer.byteToLong(temp));
                            break;
                        case "OP_STRUCT":
                            try {
                                List<Object> listobjs =new ArrayList<>();
                                // The class needs a no-argument constructor. Any failure here is
                                // printed and leaves the field unset.
                                Class<?> c = Class.forName(PACKAGENAME+gameData.getValue_name());
                                Object yourObj=c.newInstance();// 创建这个类对象
                                if (yourObj instanceof BaseStuct){
                                    //按结构体长度切分数据
                                    int count=temp.length/((BaseStuct) yourObj).getLenght();
                                    int lenght=((BaseStuct) yourObj).getLenght();
                                    int curpoint=0;
                                    byte[] temporary;
                                    for (int i=0;i<count;i++){
                                        temporary=new byte[lenght];
                                        System.arraycopy(temp,curpoint,temporary,0,temporary.length);
                                        curpoint+=temporary.length;
                                        // 创建这个类对象
                                        Object object1=c.newInstance();
                                        // The nested record is decoded with the STRUCT layout
                                        // keyed by the same value_name.
                                        initWithByteBystuct(object1,gameData.getValue_name(),temporary);
                                        listobjs.add(object1);
                                    }
                                }
                                field.set(object,listobjs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "OP_CC":{
                            // Keeps the raw bytes as a boxed list, without conversion.
                            List<Byte> bytes=new ArrayList<>();
                            for (int i=0;i<temp.length;i++){
                                bytes.add(temp[i]);
                            }
                            field.set(object,bytes);
                            break;
                        }
                        case "OP_LLA":{
                            List<Long> longs=new ArrayList<>();
                            // Reads value_byte/8 eight-byte longs in order, ignoring any
                            // remainder.
                            for (int i=0;i<gameData.getValue_byte()/8;i++){
                                byte[] longbytes=new byte[8];
                                System.arraycopy(temp,i*8,longbytes,0,longbytes.length);
                                longs.add(FormatTransfer.byteToLong(longbytes));
                            }
                            field.set(object,longs);
                            break;
                        }
                        case "OP_USHORT":
                            field.set(object,FormatTransfer.lBytesToShort(temp));
                            break;
                        default:

                            break;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
    }
}
