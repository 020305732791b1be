{
  "cfg": {
    "required_build": 20701,
    "inter_mode": 1,
    "banner_mode": 1,
    "inter_ad_formats": ["48"],
    "banner_ad_formats": ["49"],
    "ads_on_banner": 1,
    "ads_on_launch": 1,
    "ads_on_menu": 1,
    "ads_on_first_launch": 1,
    "inter_interval": 30,
    "applovin_max_inter_id": "standin-max-inter",
    "applovin_max_banner_id": "standin-max-banner",
    "ironsrc_app_key": "standin-ironsource",
    "admob_id": ""
  }
}
